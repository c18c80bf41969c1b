/*
 * Loads the community feed page by page for the home list and carries out the feed's like, report
 * and join actions. The first page (offset 0) fetches the community again and builds a list that
 * starts with it, followed by fresh posts, a shared placeholder and the older posts still kept;
 * later pages come from the network and pass through PostFilter. A local cache serves cached posts
 * at startup and acts as the fallback when the first page fails, and tipLiveData carries the tip
 * text for the list. Like and report requests go to a PostViewModel, and join results are
 * published through joinStateLiveData.
 */
package com.vallenix.android.moment.list;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.detail.PostViewModel;
import com.vallenix.android.paging.BasePagingViewModel;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionState;
import unnamed.ApiSubscriber;
import unnamed.ApiUrls;
import unnamed.CacheStore;
import unnamed.CommunityInfoFactory;
import unnamed.LiveDataSubscriber;
import unnamed.LogAgent;
import unnamed.PageCallback;
import unnamed.PagingData;
import unnamed.PostFilter;
import unnamed.PostLocalCache;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.RxApi;

/**
 * 圈子帖子列表 viewModel
 */
public class HomePostsViewModel extends BasePagingViewModel<Integer, BaseData> {

    /**
     * One shared instance separates fresh posts from older ones; buildDataList drops the previous
     * separator and adds a new one only when both groups exist.
     */
    public static final BaseData placeholder = new BaseData();

    private CommunityInfo community;
    private List<BaseData> dataList = new ArrayList<>();
    private LiveData<LoadState> loadStateLiveData;
    /**
     * Starts at 1 and is sent only with the first page; every successful load resets it to 3,
     * which later pages always send.
     */
    private int refreshType = 1;
    private MutableLiveData<ActionState> joinStateLiveData = new MutableLiveData<>();
    private PostViewModel postViewModel;
    private MutableLiveData<String> tipLiveData;
    private PostLocalCache localCache = new PostLocalCache(CacheStore.getDefault());


    public HomePostsViewModel() {
        super(10);
        postViewModel = new PostViewModel();
        tipLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getTipLiveData() {
        return tipLiveData;
    }

    public LiveData<? extends ActionState> getLikeState(boolean notifyStateChange) {
        return postViewModel.observeLike(notifyStateChange);
    }

    public MutableLiveData<ActionState> getJoinState() {
        return joinStateLiveData;
    }

    public void updatePost(Post post) {
        postViewModel.toggleLike(post);
    }

    public void updatePostState(Post post, int state) {
        // Only state 3 puts the post into the local cache; every state is still reported.
        if (state == 3) {
            localCache.add(post);
        }
        postViewModel.reportPost(post, state);
    }

    public CommunityInfo getCommunity() {
        return community;
    }

    /**
     * Publishes state 0 first, then in the background joins the community and its IM group for
     * whichever the user is not yet in, and fetches the community again if either join ran. Both
     * the join and the refetch replace the community field. The community must already be loaded,
     * since its id is read unguarded.
     */
    public void joinCommunity() {
        joinStateLiveData.postValue(new ActionState(0));
        RxApi.defer(() -> {
            boolean joinCommunity = false;
            RequestParams params = new RequestParams();
            params.addParam("communityId", community.getId());
            if (!community.isHasJoinCommunity()) {
                CommunityInfo info = RxApi.postObject(ApiUrls.build("/community/join"), params, "{}", CommunityInfo.class);
                community.copy(info);
                joinCommunity = true;
            }
            if (!community.isHasJoinIMGroup()) {
                RxApi.postObject(ApiUrls.build("/imgroup/join"), params, "{}", String.class);
                joinCommunity = true;
            }
            if (joinCommunity) {
                community = fetchCommunity(true);
            }
            return community;
        }).subscribe(new LiveDataSubscriber<>(joinStateLiveData));
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    @Override
    protected void loadPosts(Integer offset, int limit, PageCallback<BaseData> callback) {
        RxApi.defer(() -> {
            List<Post> posts = fetchPosts(offset, limit, fetchCommunity(offset == 0));
            return offset == 0 ? buildDataList(posts) : processPosts(posts);
        }).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((List<BaseData>) o);
            }

            public void handleResult(List<? extends BaseData> data) {
                super.onNext(data);
                callback.onSuccess((List<BaseData>) data);
                // Reset after every success, so a pull's refresh type applies only to the load it
                // started.
                refreshType = 3;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (offset != 0) {
                    callback.onError(e);
                    return;
                }
                PagingData pagingData = getPagingData().getValue();
                if (pagingData != null && ObjectUtils.isNotEmpty(pagingData.items)) {
                    tipLiveData.postValue(Utils.getApp().getString(R.string.moment_no_new_posts));
                    callback.onError(e);
                } else {
                    // 首屏加载失败时使用本地缓存
                    if (community == null) {
                        community = localCache.loadCommunity();
                    }
                    if (community == null) {
                        callback.onError(e);
                    } else {
                        List<BaseData> list = new ArrayList<>();
                        list.add(community);
                        list.addAll(localCache.getPosts(false));
                        callback.onSuccess(list);
                    }
                }
            }
        });
    }

    private List<Post> processPosts(List<Post> posts) {
        PostFilter.filter(posts);
        return posts;
    }

    /**
     * Rebuilds the first page from the existing items, which it edits in place: non-Post items,
     * including the old community and old placeholder, and posts with show type 1 are removed. For
     * old items [community, A, placeholder, B with show type 1] and fresh [C], the result is
     * [community, C, placeholder, A].
     */
    private List<BaseData> buildDataList(List<Post> posts) {
        List<BaseData> data = new ArrayList<>();
        data.add(community);
        data.addAll(posts);
        PagingData pagingData = getPagingData().getValue();
        List<BaseData> items = pagingData != null ? pagingData.items : null;
        if (items != null) {
            Iterator<BaseData> iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseData item = iterator.next();
                if (item instanceof Post && ((Post) item).getShowType() != 1) {
                    if (item == placeholder) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
        if (ObjectUtils.isNotEmpty(posts) && ObjectUtils.isNotEmpty(items)) {
            data.add(placeholder);
        }
        if (ObjectUtils.isNotEmpty(items)) {
            data.addAll(items);
        }
        return data;
    }

    private List<Post> fetchPosts(Integer offset, int limit, CommunityInfo communityInfo) throws Exception {
        // Cached posts are returned without a request only for the first page of an empty list
        // while the cache has not expired and holds posts; every other case calls the hot list
        // API.
        List<Post> posts = localCache.getPosts(true);
        PagingData pagingData = getPagingData().getValue();
        if (offset != 0 || !ObjectUtils.isNotEmpty(posts) || (pagingData != null && !ObjectUtils.isEmpty(pagingData.items)) || localCache.isExpired()) {
            int communityId = communityInfo.getId();
            RequestParams params = new RequestParams();
            // The startup flag marks a first page requested with no cached posts.
            if (offset == 0 && ObjectUtils.isEmpty(posts)) {
                params.addParam("startup", true);
            }
            params.addParam("num", limit);
            params.addParam("communityId", communityId);
            params.addParam("refreshType", offset == 0 ? refreshType : 3);
            params.addParam("timestamp", System.currentTimeMillis());
            posts = RxApi.postList(ApiUrls.build("/post/hotlist"), params, Post.class);
            localCache.savePosts(posts, offset == 0);

            if (offset == 0 && posts != null) {
                // The tip counts only posts whose show type is not 1: five posts with two of show
                // type 1 give a tip for three new posts, and zero gives the no-new-posts text.
                int count = 0;
                for (Post post : posts) {
                    if (post.getShowType() != 1) {
                        ++count;
                    }
                }
                String tip = count <= 0 ? Utils.getApp().getString(R.string.moment_no_new_posts) : String.format("成功为你推荐%s条新内容", count);
                tipLiveData.postValue(tip);
            }

            // Type 1 logs no event.
            if (refreshType == 2) {
                LogAgent.logEvent(30040104L);
            } else if (refreshType == 3) {
                LogAgent.logEvent(30040103L);
            } else if (refreshType == 4) {
                LogAgent.logEvent(30040105L);
            }
        }
        return posts;
    }

    private CommunityInfo fetchCommunity(boolean force) throws Exception {
        // A rebuild also resets dataList to the new community alone and saves it to the local
        // cache, so the first-page fallback can find it.
        if (community == null || force) {
            community = CommunityInfoFactory.create();
            dataList.clear();
            dataList.add(0, community);
            localCache.saveCommunity(community);
        }
        return community;
    }

    @Override
    protected Integer nextOffset(Integer offset, List<BaseData> items) {
        // The offset counts all items received so far: offset 10 plus 10 items gives 20.
        return offset + items.size();
    }

    @Override
    protected Integer getDefaultOffset() {
        return 0;
    }

    @Override
    public LiveData<LoadState> getLoadState() {
        // Created once and reused, so every observer shares a single mapped LiveData in which a
        // load with no content is reported as a successful next load.
        if (loadStateLiveData == null) {
            loadStateLiveData = Transformations.map(super.getLoadState(), input -> input == LoadState.LOAD_FINISHED_WITHOUT_CONTENT ? LoadState.LOAD_NEXT_SUCCESS : input);
        }
        return loadStateLiveData;
    }

    /**
     * Inserts before the first Post in the current items, changing that list directly, and returns
     * the index used: [community, A, B] puts the post at 1. It returns -1 when there is no paging
     * data, no item list, or no Post item.
     */
    int insertPost(Post post) {
        PagingData pagingData = getPagingData().getValue();
        if (pagingData == null) {
            return -1;
        }
        List<BaseData> items = pagingData.items;
        if (items != null) {
            for (int i = 0, n = items.size(); i < n; i++) {
                BaseData item = items.get(i);
                if (item instanceof Post) {
                    items.add(i, post);
                    return i;
                }
            }
        }
        return -1;
    }
}
