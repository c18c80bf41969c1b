/*
 * Backs the post detail screen. It pages the post's comments from the server, with the post itself
 * at the top of the list, and holds load states for comment likes, comment submission and comment
 * deletion. Like, favorite and report actions on the post go to an inner PostViewModel, so their
 * state streams come from that object. Each comment action posts LoadState 0 before its request,
 * and a StateSubscriber bound to the matching state receives the outcome. Passing true to an
 * observe method first sets status -1, so an observer that attaches later does not see an earlier
 * result.
 */
package com.vallenix.android.moment.detail;

import android.arch.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.api.AddCommentApi;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.paging.BasePagingViewModel;

import java.util.List;

import unnamed.ApiUrl;
import unnamed.LoadState;
import unnamed.PageCallback;
import unnamed.PageSubscriber;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.StateLiveData;
import unnamed.StateSubscriber;

/**
 * Pages are keyed by a Long score cursor. Items are typed BaseData so the Post and its PostComment
 * rows can share one list.
 */
public class PostDetailViewModel extends BasePagingViewModel<Long, BaseData> {

    private StateLiveData<LoadState> commentLikeState = new StateLiveData<>();
    private StateLiveData<LoadState> commentSubmitState = new StateLiveData<>();
    private StateLiveData<LoadState> deleteState = new StateLiveData<>();
    /**
     * Used as the comment target in loadPage, prepended to the first page, and passed to the
     * favorite toggle.
     */
    private final Post post;
    /**
     * Each detail model creates its own PostViewModel, so the post like and favorite states here
     * belong to this instance alone.
     */
    private final PostViewModel postViewModel;

    public PostDetailViewModel(Post post) {
        this.post = post;
        this.postViewModel = new PostViewModel();
    }

    /**
     * With resetValue true, the stored delete result is replaced by status -1 before the LiveData
     * is returned.
     */
    public LiveData<LoadState> observeDeleteState(boolean resetValue) {
        if (resetValue) {
            deleteState.setValue(new LoadState(-1));
        }
        return deleteState;
    }

    public LiveData<LoadState> observeCommentLikeState(boolean resetValue) {
        if (resetValue) {
            commentLikeState.setValue(new LoadState(-1));
        }
        return commentLikeState;
    }

    /**
     * Delegates to the inner PostViewModel, which applies the same -1 reset rule to its like
     * state.
     */
    public LiveData observePostLikeState(boolean resetValue) {
        return this.postViewModel.observeLike(resetValue);
    }

    public LiveData observePostFavoriteState(boolean resetValue) {
        return this.postViewModel.observeFavorite(resetValue);
    }

    public LiveData observeCommentSubmitState(boolean resetValue) {
        if (resetValue) {
            commentSubmitState.setValue(new LoadState(-1));
        }
        return commentSubmitState;
    }

    public void toggleLike(Post post) {
        postViewModel.toggleLike(post);
    }

    @Override
    protected void loadPage(Long score, int num, PageCallback<BaseData> callback) {
        RxApi.<List<BaseData>>request(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("targetId", post.getId());
            requestParams.addParam("targetType", 3);
            requestParams.addParam("commentNum", num);
            // The score is sent only for later pages, as the cursor taken from the previous page.
            if (score != null) {
                requestParams.addParam("score", score.longValue());
            }
            List<BaseData> data = RxApi.getList(ApiUrl.build("/comment/list"),
                    requestParams, PostComment.class);
            // The first page starts with the post itself.
            if (score == null) {
                // Inserting at index 0 needs the list returned by getList to be modifiable.
                data.add(0, post);
            }
            return data;
        }).subscribe(new PageSubscriber<List<BaseData>>(callback));
    }

    @Override
    protected Long getNextCursor(Long curCursor, List<BaseData> data) {
        return ObjectUtils.isEmpty(data) ? null : data.get(data.size() - 1) instanceof PostComment
                ? ((PostComment) data.get(data.size() - 1)).getScore() : null;
    }

    @Override
    protected Long getInitialCursor() {
        return null;
    }

    /**
     * The target id and type come from the caller, not from the held post. Status 0 is posted
     * first, and the StateSubscriber then sets the result on commentSubmitState.
     */
    public void addComment(long targetId, int targetType, String comment) {
        commentSubmitState.postValue(new LoadState(0));
        RxApi.request(() -> new AddCommentApi(new AddCommentApi.CommentToPublish(targetId, targetType, comment))
                .syncCall(null))
                .subscribe(new StateSubscriber<>(commentSubmitState));
    }

    public void toggleFavorite() {
        postViewModel.toggleFavorite(post);
    }

    /**
     * Picks unlike or like from the comment's current isLike flag. The comment object is not
     * changed here, and the StateSubscriber is given the post as its data.
     */
    public void toggleCommentLike(ArticleComment articleComment) {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("commentId", articleComment.getId());
        if (articleComment.isLike()) {
            sendCommentAction(post, commentLikeState, requestParams, "/comment/unlike");
        } else {
            sendCommentAction(post, commentLikeState, requestParams, "/comment/like");
        }
    }

    /**
     * Unlike the like action, the StateSubscriber here is given the deleted comment itself as its
     * data.
     */
    public void delete(ArticleComment articleComment) {
        deleteState.postValue(new LoadState(0));
        RxApi.<Boolean>request(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("commentId", articleComment.getId());
            return RxApi.<Boolean>post(ApiUrl.build("/comment/remove"), requestParams, "{}", Boolean.class);
        }).subscribe(new StateSubscriber<>(deleteState, articleComment));
    }

    /**
     * Shared path for comment actions: it posts status 0, then sends a POST with an empty JSON
     * body and reads a Boolean result.
     */
    private void sendCommentAction(Object data, StateLiveData<LoadState> stateLiveData,
                                   RequestParams requestParams, String api) {
        stateLiveData.postValue(new LoadState(0));
        RxApi.<Boolean>request(() -> RxApi.<Boolean>post(ApiUrl.build(api),
                requestParams, "{}", Boolean.class))
                .subscribe(new StateSubscriber<>(stateLiveData, data));
    }

    /**
     * Reporting has no state LiveData here; the call simply forwards to PostViewModel.reportPost.
     */
    public void report(Post post, int reason) {
        postViewModel.reportPost(post, reason);
    }
}
