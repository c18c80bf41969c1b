/*
 * Sends like, favorite, remove and report requests for a post. Each is a POST with the post id as
 * a parameter and an empty JSON body. Like, favorite and remove each have their own StateLiveData:
 * it is set to status 0 before the request and then driven by a StateSubscriber that carries the
 * post. Report has no state and only logs. A toggle picks its endpoint from the post's current
 * flag and never changes the post object itself.
 */
package com.vallenix.android.moment.detail;

import android.arch.lifecycle.LiveData;

import com.vallenix.android.moment.create.Post;

import unnamed.ApiSubscriber;
import unnamed.ApiUrl;
import unnamed.BaseViewModel;
import unnamed.LoadState;
import unnamed.LogAgent;
import unnamed.MomentUtils;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.StateLiveData;
import unnamed.StateSubscriber;

public class PostViewModel extends BaseViewModel {

    private StateLiveData<LoadState> likeState = new StateLiveData<>();
    private StateLiveData<LoadState> favoriteState = new StateLiveData<>();
    private StateLiveData<LoadState> removeState = new StateLiveData<>();

    public PostViewModel() {

    }

    /**
     * With resetValue true, the state is set to -1 synchronously before it is returned, so a new
     * observer does not replay the last result.
     */
    public LiveData<LoadState> observeLike(boolean resetValue) {
        if (resetValue) {
            likeState.setValue(new LoadState(-1));
        }
        return likeState;
    }

    public LiveData<LoadState> observeFavorite(boolean resetValue) {
        if (resetValue) {
            favoriteState.setValue(new LoadState(-1));
        }
        return favoriteState;
    }

    public LiveData<LoadState> observeRemove(boolean resetValue) {
        if (resetValue) {
            removeState.setValue(new LoadState(-1));
        }
        return removeState;
    }

    /**
     * A liked post is sent to unlike and any other post to like. Callers must update the liked
     * flag themselves.
     */
    public void toggleLike(Post post) {
        if (post.getLiked()) {
            sendPostAction(post, likeState, "/post/unlike");
        } else {
            sendPostAction(post, likeState, "/post/like");
        }
    }

    public void toggleFavorite(Post post) {
        if (post.getFavored()) {
            sendPostAction(post, favoriteState, "/post/unfavorite");
        } else {
            sendPostAction(post, favoriteState, "/post/favorite");
        }
    }

    /**
     * The event is logged as soon as the request starts, not when it completes.
     */
    public void removePost(Post post) {
        sendPostAction(post, removeState, "/post/remove");
        LogAgent.logEvent(30040505L);
    }

    private void sendPostAction(Post post, StateLiveData<LoadState> stateLiveData, String api) {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("postId", post.getId());
        sendRequest(post, stateLiveData, requestParams, api);
    }

    /**
     * Shared by the like, favorite and remove actions: status 0 is posted first, then the Boolean
     * result and the post go to StateSubscriber.
     */
    private void sendRequest(Object data, StateLiveData<LoadState> stateLiveData,
                             RequestParams requestParams, String api) {
        stateLiveData.postValue(new LoadState(0));
        RxApi.<Boolean>request(() -> RxApi.<Boolean>post(ApiUrl.build(api),
                requestParams, "{}", Boolean.class))
                .subscribe(new StateSubscriber<>(stateLiveData, data));
    }

    /**
     * The result goes to a plain ApiSubscriber and is not reflected in any state. logReport runs
     * right after the request starts, whatever the outcome.
     */
    public void reportPost(Post post, int reason) {
        RxApi.<Boolean>request(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("postId", post.getId());
            requestParams.addParam("reason", reason);
            return RxApi.<Boolean>post(ApiUrl.build("/post/report"), requestParams, "{}",
                    boolean.class);
        }).subscribe(new ApiSubscriber<Boolean>());
        MomentUtils.logReport(reason);
    }
}
