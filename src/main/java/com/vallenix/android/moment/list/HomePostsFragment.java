/*
 * Shows a community's home feed as a pull-to-refresh list. HomePostsViewModel loads the pages,
 * PagingHelper creates the view and binds the view model to a PostAdapter, and the adapter reports
 * taps back through handler lambdas for like, dislike, join, refresh, detail and image viewing.
 * Screens opened from here return through onActivityResult keyed by request code: 1984 for a new
 * post, 1990 for the post detail and 1991 for the image viewer. The dislike, join and create-post
 * actions send guest accounts to FeedbackLauncher instead. The view model and adapter exist only
 * once onActivityCreated has run, so code that may run earlier checks them for null.
 */
package com.vallenix.android.moment.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.paging.LoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActionSheet;
import unnamed.AccountManager;
import unnamed.AdapterFactory;
import unnamed.CancelHelper;
import unnamed.DialogHelper;
import unnamed.ExposureTracker;
import unnamed.FeedbackLauncher;
import unnamed.ImageItem;
import unnamed.ImageViewHandler;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import unnamed.PagingAdapter;
import unnamed.PagingHelper;
import unnamed.PostAdapter;
import unnamed.PostRecorder;
import unnamed.PullRefreshHost;
import unnamed.PullRefreshTip;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SpaceItemDecoration;

/**
 * 首页
 */
public class HomePostsFragment extends FbFragment implements PullRefreshHost {

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_container)
    SmartRefreshLayout refreshLayout;

    /**
     * Assigned in onActivityCreated after every handler lambda is built; the lambdas read this
     * field when they are invoked, not when they are created, so they see the assigned adapter.
     */
    private PostAdapter postAdapter;
    private HomePostsViewModel viewModel;
    /**
     * Built with the fragment so that createView can inflate the layout before onActivityCreated,
     * where bind later connects it to the view model and adapter.
     */
    private PagingHelper<BaseData, Integer, RecyclerView.ViewHolder> pagingAdapter = new PagingHelper<>();
    private ExposureTracker exposureTracker = new ExposureTracker();
    private PostRecorder postRecorder = new PostRecorder();
    private PullRefreshTip pullRefreshTip;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The paging helper inflates the layout, so the tip label and the create-post button are
        // looked up inside the view it returns.
        View view = pagingAdapter.createView(inflater, container, R.layout.moment_home_posts_fragment);
        pullRefreshTip = new PullRefreshTip((TextView) view.findViewById(R.id.home_pull_refresh_tip));
        view.findViewById(R.id.create_post).setOnClickListener(v -> onCreatePostClick());
        return view;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        // A request to disable is ignored while refreshLayout.isRefreshing() is true; a request to enable
        // always applies.
        boolean enable = enabled || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        exposureTracker.attach(recyclerView);

        // Created directly with new, so each onActivityCreated call starts a fresh view model with
        // no pages and refresh type 1.
        viewModel = new HomePostsViewModel();
        viewModel.getTipLiveData().observe(this, tip -> {
            pullRefreshTip.show(tip);
        });
        PagingAdapter.AdapterBuilder builder = AdapterFactory.create(viewModel);

        ItemHandler<Post, Boolean> likeHandler = post -> {
            toggleLike(post, viewModel, postAdapter);
            return true;
        };

        ItemHandler<Post, Boolean> dislikeHandler = post -> {
            showDislikeDialog(post, viewModel, postAdapter);
            return true;
        };

        ItemHandler<CommunityInfo, Boolean> joinHandler = communityInfo -> {
            joinCommunity(viewModel);
            return true;
        };

        ItemHandler<Integer, Boolean> refreshHandler = refreshType -> {
            refreshPosts(refreshType);
            return true;
        };

        // Opened with request code 1990, so the post that the detail screen returns is merged back
        // in onActivityResult.
        ItemHandler<Post, Boolean> detailHandler = post -> {
            RouteRequest request = new RouteRequest
                    .RouterRequestBuilder()
                    .path("/moment/post/detail")
                    .requestCode(1990)
                    .param("post", post)
                    .build();
            Router.getInstance().navigate(this, request);
            return true;
        };

        ImageViewHandler<Post, Integer, Boolean> imageHandler = (post, position) -> viewImages(post, position);

        postAdapter = new PostAdapter(builder,
                likeHandler,
                dislikeHandler,
                joinHandler,
                refreshHandler,
                detailHandler,
                imageHandler);

        // Initial loads leave the refresh layout alone; every other state, errors included, passes
        // through refreshLayout.finishRefresh().
        this.viewModel.getLoadState().observe(this, state -> {
            switch (state) {
                case INIT_LOADING_WITHOUT_CACHE:
                case INIT_LOADING_WITH_CACHE:
                    break;
                default:
                    refreshLayout.finishRefresh();
                    break;
            }
        });

        // Bound after the load-state observer and adapter exist, so the first load state already
        // reaches finishRefresh handling.
        pagingAdapter.bind(this, this.viewModel, postAdapter);
        // A pull asks for new posts (refresh type 2), as the view model's refresh types mean it.
        refreshLayout.setOnRefreshListener(layout -> refreshForNewPosts());
    }

    @Override
    public void onDestroy() {
        // Both checks cover a fragment destroyed before onActivityCreated ran.
        if (postAdapter != null) {
            postAdapter.release();
        }
        if (exposureTracker != null) {
            exposureTracker.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A created post is inserted before the first Post item in the list, if any, and the
            // list scrolls to the top whenever a post came back, even when insertPost returned -1
            // and nothing was inserted.
            case 1984:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Post post = (Post) data.getSerializableExtra(Post.class.getName());
                    if (post != null) {
                        if (viewModel != null && postAdapter != null) {
                            int index = viewModel.insertPost(post);
                            if (index >= 0) {
                                postAdapter.notifyItemInserted(index);
                            }
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
            case 1990:
                if (data != null && postAdapter != null) {
                    // The returned post replaces the matching item; when the extra is absent,
                    // updateItem receives null.
                    postAdapter.updateItem((BaseData) (Post) data.getSerializableExtra(Post.class.getName()));
                }
                break;
            case 1991:
                // Ends the recording that viewImages started before it opened the viewer.
                if (postRecorder != null) {
                    postRecorder.release();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The type must be set before refresh(true), because fetchPosts sends it with the first page;
     * the layout is enabled so the refresh can show even if a host had disabled pulling.
     */
    public void refreshPosts(int type) {
        viewModel.setRefreshType(type);
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        pagingAdapter.refresh(true);
    }

    @NonNull
    private Boolean viewImages(Post post, Integer initIndex) {
        List<ImageItem> imageItems = new LinkedList<>();
        for (String url : post.getImgUrls()) {
            ImageItem imageItem = new ImageItem();
            imageItem.setUrl(url);
            imageItems.add(imageItem);
        }
        RouteRequest request = new RouteRequest
                .RouterRequestBuilder()
                .path("/moment/images/view")
                .param("initIndex", initIndex)
                .param("images", imageItems)
                .param("action", "save")
                .requestCode(1991)
                .build();
        postRecorder.record(post);
        return Router.getInstance().navigate(this, request);
    }

    private void showDislikeDialog(Post post, HomePostsViewModel viewModel, PostAdapter adapter) {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(getActivityContext(), false);
        } else {
            new ActionSheet()
                    .setCancelText(getString(R.string.cancel))
                    .addItem("不想看到本条动态")
                    .addItem("该信息与当前圈子无关")
                    .addItem("举报")
                    .setOnItemClick((index, item) -> {
                        int state;
                        switch (index) {
                            case 0:
                                state = 3;
                                break;
                            case 1:
                                state = 1;
                                break;
                            case 2:
                                state = 2;
                                break;
                            default:
                                state = 3;
                                break;
                        }
                        adapter.removePost(post);
                        viewModel.updatePostState(post, state);
                    })
                    .setOnCancel(v -> LogAgent.logEvent(30040112L, "state", "取消"))
                    .show(refreshLayout);
        }
    }

    private void toggleLike(Post post, HomePostsViewModel viewModel, PostAdapter adapter) {
        // Earlier like observers are cleared first so that a second tap does not leave two
        // observers each flipping the same post.
        viewModel.getLikeState(false).removeObservers(this);
        viewModel.getLikeState(true).observe(this, state -> {
            switch (state.getType()) {
                case 1:
                    // On success the flag flips and the count follows it: liked false with 10
                    // likes becomes liked true with 11.
                    post.setLiked(!post.getLiked());
                    post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                    viewModel.getLikeState(false).removeObservers(this);
                    break;
                case 2:
                    ToastUtils.showShort("点赞失败");
                    // On failure the item is redrawn from the unchanged post, undoing whatever the
                    // row showed on tap.
                    adapter.updateItem((BaseData) post);
                    viewModel.getLikeState(false).removeObservers(this);
                    break;
                default:
                    break;
            }
        });
        // The observer is registered before the request starts, so it sees the result.
        viewModel.updatePost(post);
    }

    public void refreshForNewPosts() {
        refreshPosts(2);
    }

    public void onCreatePostClick() {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(getActivityContext(), false);
            return;
        }
        // Without a loaded community there is no id to post into, so the tap does nothing.
        if (this.viewModel == null || this.viewModel.getCommunity() == null) {
            return;
        }
        CommunityInfo communityInfo = this.viewModel.getCommunity();
        if (communityInfo == null || !communityInfo.isHasJoinCommunity()) {
            // A user who is not a member is offered a join first; confirming runs the same
            // joinCommunity flow as the list's join button.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setMessage("加入圈子才可以发帖哦\n是否加入圈子？")
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton("加入")
                    .setListener(new AlertDialog.Listener() {
                        @Override
                        public void onPositiveClick() {
                            joinCommunity(viewModel);
                        }

                        @Override
                        public void onNeutralClick() {
                            DialogHelper.onNeutral(this);
                        }

                        @Override
                        public void onDismiss() {
                            CancelHelper.onDismiss(this);
                        }

                        @Override
                        public void onCancel() {
                            CancelHelper.onCancel(this);
                        }
                    });
            builder.create().show();
        } else {
            // Members open the editor with request code 1984 and the community id, and the post it
            // returns is inserted in onActivityResult.
            RouteRequest request = new RouteRequest
                    .RouterRequestBuilder()
                    .path("/moment/post/create")
                    .requestCode(1984)
                    .param("communityId", Integer.valueOf(communityInfo.getId()))
                    .build();
            Router.getInstance().navigate(this, request);
            LogAgent.logEvent(30040401L);
        }
    }

    private void joinCommunity(HomePostsViewModel viewModel) {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(getActivityContext(), false);
            return;
        }
        CommunityInfo communityInfo = viewModel.getCommunity();
        // Read before the request, so the success toast appears only when the user was not already
        // a member; a repeat call for a member still refreshes the adapter's community.
        final boolean hasJoined = communityInfo != null && communityInfo.isHasJoinCommunity();
        // Replacing the observer keeps repeated joins from stacking observers and showing
        // duplicate toasts.
        viewModel.getJoinState().removeObservers(this);
        viewModel.getJoinState().observe(this, state -> {
            switch (state.getType()) {
                case 1:
                    CommunityInfo info = (CommunityInfo) state.getData();
                    if (!hasJoined) {
                        ToastUtils.showShort("成功加入圈子：" + info.getName());
                    }
                    postAdapter.updateCommunity(info);
                    break;
                case 2:
                    ToastUtils.showShort("加入失败");
                    break;
                default:
                    break;
            }
        });
        viewModel.joinCommunity();
    }
}
