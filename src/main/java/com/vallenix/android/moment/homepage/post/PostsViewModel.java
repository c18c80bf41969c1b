/*
 * Loads a user's home page in pages keyed by a createdTime cursor and exposes the user header and
 * post actions. The response's user info goes to userInfoLiveData and its posts to the paging
 * callback. Community info is then fetched once and cached, so later pages copy it in. Delete and
 * like go through a shared PostViewModel whose results the fragment observes.
 */
package com.vallenix.android.moment.homepage.post;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.detail.PostViewModel;
import com.vallenix.android.moment.list.CommunityInfo;
import com.vallenix.android.paging.BasePagingViewModel;

import java.util.LinkedList;
import java.util.List;

import unnamed.ApiSubscriber;
import unnamed.ApiUrls;
import unnamed.CommunityRepository;
import unnamed.PageCallback;
import unnamed.PagingData;
import unnamed.Resource;
import unnamed.ReportLogger;
import unnamed.RequestParams;
import unnamed.RxApi;

public class PostsViewModel extends BasePagingViewModel<Long, Post> {
    private final MutableLiveData<UserInfoRet> userInfoLiveData = new MutableLiveData<>();
    private final PostViewModel postViewModel = new PostViewModel();
    private CommunityInfo communityInfo;
    private final int ownerId;
    /**
     * Holds the callback from the latest loadPage so prependPost can fill an empty list; it is
     * null before the first load.
     */
    private PageCallback<Post> pageCallback;

    public PostsViewModel(int ownerId) {
        this.ownerId = ownerId;
    }

    public LiveData<UserInfoRet> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public LiveData<? extends Resource> getDeleteState() {
        return postViewModel.observeRemove(false);
    }

    public LiveData<? extends Resource> getLikeState() {
        return postViewModel.observeLike(false);
    }

    public void deletePost(Post post) {
        postViewModel.removePost(post);
    }

    public void likePost(Post post) {
        postViewModel.toggleLike(post);
    }

    @Override
    protected void loadPage(Long cursor, int num, PageCallback<Post> callback) {
        this.pageCallback = callback;
        RxApi.call(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("ownerId", ownerId);
            requestParams.addParam("createdTime", cursor);
            requestParams.addParam("num", num);
            final UserMainPageRet userMainPageRet = RxApi.get(
                    ApiUrls.url("/user/mainpage"), requestParams, UserMainPageRet.class);
            // The total post count and any cached community info are copied in before posting, so
            // a later page keeps the community an earlier page fetched.
            if (userMainPageRet.userInfoRet != null) {
                userMainPageRet.userInfoRet.setPostNum(userMainPageRet.totalPostNum);

                if (communityInfo != null) {
                    userMainPageRet.userInfoRet.setCommunityInfo(communityInfo);
                }

                userInfoLiveData.postValue(userMainPageRet.userInfoRet);
            }
            return userMainPageRet;
        }).subscribe(new ApiSubscriber<UserMainPageRet>() {
            @Override
            public void onNext(UserMainPageRet data) {
                super.onNext(data);
                callback.onSuccess(data.postList);
                loadCommunityInfo(data.userInfoRet);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onFailure(e);
            }
        });
    }

    @Override
    protected Long getNextCursor(Long lastCursor, List<Post> currentList) {
        // An empty list restarts at cursor 0. Otherwise the next page starts at the last post's
        // created time: a page ending at createdTime 1500 asks next for createdTime=1500.
        if (ObjectUtils.isEmpty(currentList)) {
            return getInitialCursor();
        } else {
            return currentList.get(currentList.size() - 1).getCreatedTime();
        }
    }

    @Override
    protected Long getFirstPageCursor() {
        return getInitialCursor();
    }

    protected Long getInitialCursor() {
        return 0L;
    }

    private void loadCommunityInfo(final UserInfoRet userInfoRet) {
        // Fetches only when no user info has been posted yet or the posted one lacks community
        // info. On success the result is cached in communityInfo and the same user info is posted
        // again with it attached.
        if (userInfoRet != null &&
                (userInfoLiveData.getValue() == null || userInfoLiveData.getValue().getCommunityInfo() == null)) {
            RxApi.call(CommunityRepository::getCommunityInfo).subscribe(new ApiSubscriber<CommunityInfo>() {
                @Override
                public void onNext(CommunityInfo data) {
                    super.onNext(data);
                    communityInfo = data;
                    userInfoRet.setCommunityInfo(data);
                    userInfoLiveData.postValue(userInfoRet);
                }
            });
        }
    }

    public void reportPost(final Post post, final int reason) {
        RxApi.call(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("postId", post.getId());
            requestParams.addParam("reason", reason);
            return RxApi.post(ApiUrls.url("/post/report"),
                    requestParams, "{}", boolean.class);

        }).subscribe(new ApiSubscriber<>());

        // The report is logged as soon as the request is subscribed, not after it succeeds.
        ReportLogger.logReport(reason);
    }

    int prependPost(Post post) {
        int start = -1;
        final PagingData<Post> value = getPagingData().getValue();
        if (value == null || value.items == null) {
            return start;
        }
        final List<Post> current = value.items;

        // An empty list is filled through the page callback so the paging state updates
        if (current.isEmpty() && pageCallback != null) {
            LinkedList<Post> list = new LinkedList<>();
            list.add(post);
            pageCallback.onSuccess(list);
        } else {
            // The post is otherwise inserted at index 0 of the existing item list, including when
            // that list is empty but no callback is stored. Both paths return 0.
            current.add(0, post);
        }
        start = 0;
        return start;
    }

    /**
     * Holds the /user/mainpage response as parsed by RxApi.get; the enclosing view model reads its
     * private fields directly.
     */
    static class UserMainPageRet extends BaseData {
        private UserInfoRet userInfoRet;
        private int totalPostNum;
        private List<Post> postList;

        private UserMainPageRet() {}
    }
}
