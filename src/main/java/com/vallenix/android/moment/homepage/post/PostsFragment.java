/*
 * Shows one user's posts as a paged pull-to-refresh list and routes row actions to PostsViewModel.
 * onActivityCreated builds the view model from the owner id argument and creates three item
 * handlers. It joins them through PostAdapter and PagingHelper, then observes the user info,
 * delete and like results. Opening a post's detail uses request code 1990, and onActivityResult
 * writes the returned post back. insertPost puts a new post at the top.
 */
package com.vallenix.android.moment.homepage.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.homepage.HomePageActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AccountManager;
import unnamed.ActionSheet;
import unnamed.AdapterFactory;
import unnamed.FeedbackLauncher;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import unnamed.PagingAdapter;
import unnamed.PagingHelper;
import unnamed.PostAdapter;
import unnamed.R;
import unnamed.RefreshView;
import unnamed.RouteRequest;
import unnamed.Router;

public class PostsFragment extends FbFragment implements RefreshView {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private PagingHelper<Post, Long, HomePostViewHolder> pagingHelper = new PagingHelper<>();
    private PostsViewModel viewModel;
    private PostAdapter postAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return pagingHelper.inflateView(inflater, parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The owner id is stored under the UserInfoRet class name, and Bundle.getInt gives 0 when
        // that key is absent.
        int ownerId = getArguments().getInt(UserInfoRet.class.getName());
        viewModel = new PostsViewModel(ownerId);

        PagingAdapter.AdapterBuilder<Post, HomePostViewHolder> adapterBuilder = AdapterFactory.create(viewModel);
        // A guest is sent to the feedback launcher and the handler returns false. A signed-in user
        // gets an action sheet and the handler returns true.
        ItemHandler<Post, Boolean> moreHandler = item -> {
            if (AccountManager.getInstance().isGuest()) {
                FeedbackLauncher.launch(getFbActivity(), false);
            } else {
                // The post's author gets a delete sheet, and anyone else gets an off-topic or
                // report sheet. There, position 1 (the report entry) is sent as reason 2 and any
                // other position as reason 1. Cancelling either sheet only logs an event.
                if (item.getUserInfoRet().getUserId() == AccountManager.getInstance().getUserId()) {
                    (new ActionSheet())
                            .setCancelText(getString(R.string.cancel))
                            .addItem("删除本条动态")
                            .setOnItemClickListener((position, label) -> viewModel.deletePost(item))
                            .setOnCancelListener(v -> LogAgent.logEvent(30040112L, new Object[] {"state", "取消"}))
                            .show(ptrFrameLayout);
                } else {
                    (new ActionSheet())
                            .setCancelText(getString(R.string.cancel))
                            .addItem("该信息与当前圈子无关")
                            .addItem("举报")
                            .setOnItemClickListener((position, label) -> viewModel.reportPost(item, position == 1 ? 2 : 1))
                            .setOnCancelListener(v -> LogAgent.logEvent(30040112L, new Object[] {"state", "取消"}))
                            .show(ptrFrameLayout);
                }
                return true;
            }

            return false;
        };
        ItemHandler<Post, Boolean> likeHandler = item -> {
            viewModel.likePost(item);
            return true;
        };
        ItemHandler<Post, Boolean> detailHandler = item -> {
            // Request code 1990 ties this navigation to the branch in onActivityResult that reads
            // back the post.
            RouteRequest routeRequest = new RouteRequest.RouterRequestBuilder().url("/moment/post/detail")
                    .requestCode(1990)
                    .addParam("post", item)
                    .build();
            Router.getInstance().route(PostsFragment.this, routeRequest);
            return true;
        };
        postAdapter = new PostAdapter(adapterBuilder, moreHandler, likeHandler, detailHandler);
        pagingHelper.attach(this, viewModel, postAdapter);

        // The host's header is updated only when the host is a HomePageActivity; otherwise the
        // user info is ignored.
        viewModel.getUserInfoLiveData().observe(this, item -> {
            if (getActivity() instanceof HomePageActivity) {
                ((HomePageActivity) getActivity()).bindUserInfo(item);
            }
        });

        viewModel.getDeleteState().observe(this, resource -> {
            // Status 0 shows a progress dialog. Status 1 dismisses it and removes the post carried
            // in the resource. Status 2 dismisses it and shows a failure toast. Any other value
            // does nothing.
            switch (resource.getStatus()) {
                case 0:
                    getDialogManager().showProgress(getActivity(), "正在删除");
                    break;
                case 1:
                    getDialogManager().dismissProgress();
                    postAdapter.removePost((Post) resource.getData());
                    break;
                case 2:
                    getDialogManager().dismissProgress();
                    ToastUtils.showShort("删除失败");
                    break;
            }
        });

        viewModel.getLikeState().observe(this, resource -> {
            // Status 2 shows a failure toast and redraws the post from the resource. Status 1
            // flips the liked flag, and the count follows the new state: not liked with 5 likes
            // becomes liked with 6.
            switch (resource.getStatus()) {
                case 2:
                    ToastUtils.showShort("点赞失败");
                    postAdapter.updatePost((Post) resource.getData());
                    break;
                case 1:
                    Post post = (Post) resource.getData();
                    post.setLiked(!post.getLiked());
                    post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                    break;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1990:
                // data is null when the detail screen returns nothing, and postAdapter stays null
                // until onActivityCreated has run.
                if (data != null && postAdapter != null) {
                    Post post = (Post) data.getSerializableExtra(Post.class.getName());
                    postAdapter.updatePost(post);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    /**
     * prependPost returns 0 once the post is added and -1 when no page data exists yet, so only an
     * added post is announced to the adapter. The list scrolls to the top either way while its
     * view is bound.
     */
    public void insertPost(Post post) {
        if (viewModel != null && postAdapter != null) {
            int start = viewModel.prependPost(post);
            if (start >= 0) {
                postAdapter.notifyItemInserted(start);
            }
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
