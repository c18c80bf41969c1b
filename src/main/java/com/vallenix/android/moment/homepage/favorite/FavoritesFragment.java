/*
 * Lists the current user's favorites as a paged, pull-to-refresh RecyclerView. PagingHelper builds
 * the view and ties FavoritesViewModel to FavoriteAdapter. One shared PostViewModel serves the
 * long-press menu (unfavorite or report), the like toggle and opening a post's detail page. A post
 * returned from the detail page under request code 1990 is pushed back into the adapter.
 */
package com.vallenix.android.moment.homepage.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.detail.PostViewModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AccountManager;
import unnamed.ActionSheet;
import unnamed.FavoriteAdapter;
import unnamed.FeedbackLauncher;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import unnamed.PagingAdapter;
import unnamed.PagingHelper;
import unnamed.R;
import unnamed.RefreshView;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SpacingDecoration;

public class FavoritesFragment extends FbFragment implements RefreshView {

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    private FavoriteAdapter adapter;

    /**
     * Creates the view in createFragmentView; bind in onActivityCreated then attaches the model
     * and adapter to that view.
     */
    private PagingHelper<Favorite, Long, RecyclerView.ViewHolder> pagingHelper
            = new PagingHelper<>();

    @Override
    protected View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        return pagingHelper.createView(inflater, container);
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        ptrFrameLayout.setEnabled(enable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FavoritesViewModel paginationViewModel = new FavoritesViewModel();
        // One PostViewModel is shared by every handler below, so all posts in the list use the
        // same like and favorite states.
        PostViewModel postViewModel = new PostViewModel();
        // The adapter calls loadNextPage through this builder when it needs more items.
        PagingAdapter.AdapterBuilder<Favorite, RecyclerView.ViewHolder> builder =
                paginationViewModel::loadNextPage;

        ItemHandler<Post, Boolean> longPressHandler = post -> {
            showCollectMenu(post, postViewModel, adapter);
            return true;
        };

        ItemHandler<Post, Boolean> likeHandler = post -> {
            toggleLike(post, postViewModel);
            return true;
        };
        // The detail page is opened with the post and request code 1990, which onActivityResult
        // handles.
        ItemHandler<Post, Boolean> actionHandler = post -> {
            RouteRequest request = new RouteRequest.RouterRequestBuilder()
                    .setPath("/moment/post/detail")
                    .setRequestCode(1990)
                    .addParam("post", post).build();
            Router.getInstance().open(this, request);
            return true;
        };
        adapter = new FavoriteAdapter(builder, longPressHandler, likeHandler, actionHandler);

        pagingHelper.bind(this, paginationViewModel, adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1990:
                // Checking adapter guards results that arrive before onActivityCreated has built
                // it.
                if (data != null && adapter != null) {
                    Post post = (Post) data.getSerializableExtra(Post.class.getName());
                    adapter.updatePost(post);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCollectMenu(Post post, PostViewModel postViewModel,
                                 FavoriteAdapter adapter) {
        // Guests are sent to the login screen instead of seeing the menu.
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launchLogin(getBaseActivity(), false);
        } else {
            new ActionSheet()
                    .setCancelText(getString(R.string.cancel))
                    .addItem("取消收藏")
                    .addItem("该信息与当前圈子无关")
                    .addItem("举报")
                    .setOnItemClickListener((index, item) -> {
                        // The first item toggles the favorite and removes the row at once, without
                        // waiting for the request result.
                        if (index == 0) {
                            postViewModel.toggleFavorite(post);
                            adapter.removeItem(post);

                        } else {
                            // Item 1 reports with reason 1, item 2 with reason 2, and any other
                            // index with reason 3.
                            int reason = index == 2 ? 2 :
                                    index == 1 ? 1 :
                                            3;
                            postViewModel.reportPost(post, reason);
                        }
                    })
                    .setOnDismissListener(v -> LogAgent.logEvent(30040112L, "state", "取消"))
                    .show(ptrFrameLayout);
        }
    }

    private void toggleLike(Post post, PostViewModel postViewModel) {
        // Observers left from an earlier like are removed first. Then the state is reset to -1, so
        // the new observer does not act on an old result.
        postViewModel.observeLike(false).removeObservers(this);
        postViewModel.observeLike(true).observe(this, (loadState) -> {
            // Status 1 flips the liked flag and adjusts the count. For example, liked false with
            // likeNum 5 becomes liked true with 6. Status 2 only detaches the observer.
            switch (loadState.getStatus()) {
                case 1:
                    post.setLiked(!post.getLiked());
                    post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                    // The observer is detached after one result, so each tap updates the post at
                    // most once.
                    postViewModel.observeLike(false).removeObservers(this);
                    break;
                case 2:
                    postViewModel.observeLike(false).removeObservers(this);
                default:
                    break;
            }
        });
        // The request starts only after the observer is attached, so its status 0 and final result
        // are both seen.
        postViewModel.toggleLike(post);
    }

}
