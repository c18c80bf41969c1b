/*
 * Runs the post detail screen. A paged RecyclerView uses a CommentAdapter to show the post item
 * and its comments, with a CommentActionView bar for commenting, favoriting and sharing.
 * onActivityCreated reads the Post from its arguments, builds the view model and adapter, and
 * wires every callback. Each request follows one pattern: drop the observers of a state LiveData,
 * observe it afresh, then call the view model. Status 1 applies the change to the local Post or
 * comment, and status 2 is the failure branch; other statuses are not handled. The post item's
 * WebView follows the fragment's pause, resume and destroy.
 */
package com.vallenix.android.moment.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.feed.activity.DetailActivity;
import com.vallenix.android.module.feed.api.AddCommentApi;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.create.Post;

import unnamed.AccountManager;
import unnamed.CommentAdapter;
import unnamed.CommentCallbacks;
import unnamed.FeedbackLauncher;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import android.arch.lifecycle.Observer;
import unnamed.PageDelegate;
import unnamed.PagingAdapter;
import unnamed.PostTracker;
import unnamed.R;
import unnamed.Resource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.VideoFullScreenHelper;
import unnamed.ActionSheet;

public class PostDetailFragment extends FbFragment {
    /**
     * Creates the page layout and later binds the view model and adapter together for paging.
     */
    private PageDelegate<BaseData, Long, RecyclerView.ViewHolder> viewDelegate = new PageDelegate<>();
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private PostDetailViewModel viewModel;
    private CommentActionView commentView;
    private CommentAdapter adapter;
    private VideoFullScreenHelper fullScreenHelper;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = viewDelegate.createView(inflater, container, R.layout.moment_post_detail_fragment);
        // The comment bar is built on its own subtree, so its ids are looked up under
        // comment_actions_view only.
        commentView = new CommentActionView(view.findViewById(R.id.comment_actions_view));
        fullScreenHelper = new VideoFullScreenHelper(getActivity(), view.findViewById(R.id.content_container), (ViewGroup) view.findViewById(R.id.full_screen_view));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity stores the post under the class-name key.
        final Post post = (Post) getArguments().getSerializable(Post.class.getName());
        viewModel = new PostDetailViewModel(post);
        PostDetailViewModel viewModel = this.viewModel;
        // The adapter loads later pages through this reference to the view model.
        PagingAdapter.AdapterBuilder builder = viewModel::loadNextPage;
        VideoFullScreenHelper fullScreenHelper = this.fullScreenHelper;
        ItemHandler<Post, Boolean> onLike = item -> {
            observeLike(item, this.viewModel, adapter);
            return true;
        };

        ItemHandler<Post, Boolean> onMore = item -> {
            showReportDialog(item, this.viewModel);
            return true;
        };

        CommentCallbacks.Callback callback = new CommentCallbacks.Callback() {
            @Override
            public void onDelete(final ArticleComment comment, final int index) {
                // Dropping the old observers first keeps a single delete observer, so a result is
                // never applied twice.
                viewModel.observeDeleteState(false).removeObservers(PostDetailFragment.this);
                viewModel.observeDeleteState(true).observe(PostDetailFragment.this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object data) {
                        handleResult((Resource) data);
                    }

                    public void handleResult(@Nullable Resource resource) {
                        switch (resource.getStatus()) {
                            case 1:
                                // The comment is removed and the post's count lowered by one, so 5
                                // becomes 4 in the counter.
                                adapter.removeComment(comment, index);
                                post.setCommentNum(post.getCommentNum() - 1);
                                bindCommentCount(commentView, post);
                                // The observer detaches after status 1 or 2. Any other status
                                // leaves it listening for the final one.
                                viewModel.observeDeleteState(false).removeObserver(this);
                                break;
                            case 2:
                                viewModel.observeDeleteState(false).removeObserver(this);
                                break;
                        }
                    }
                });
                viewModel.delete(comment);
            }

            @Override
            public void onLike(final ArticleComment comment, final int index) {
                // Liking and unliking share one path, because the flip is computed from the
                // comment's current flag.
                toggleLike(comment, index);
            }

            private void toggleLike(final ArticleComment comment, final int index) {
                viewModel.observeCommentLikeState(false).removeObservers(PostDetailFragment.this);
                viewModel.observeCommentLikeState(true).observe(PostDetailFragment.this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object data) {
                        handleResult((Resource) data);
                    }

                    public void handleResult(@Nullable Resource resource) {
                        switch (resource.getStatus()) {
                            case 1:
                                // The flag is flipped first, and the count then moves with the new
                                // flag. For example, unliked with 7 likes becomes liked with 8.
                                comment.setIsLike(!comment.isLike());
                                comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));
                                adapter.refreshLike(comment, index);
                                viewModel.observeCommentLikeState(false).removeObserver(this);
                                break;
                            case 2:
                                viewModel.observeCommentLikeState(false).removeObserver(this);
                                break;
                        }
                    }
                });
                viewModel.toggleCommentLike(comment);
            }

            @Override
            public void onUnlike(final ArticleComment comment, final int index) {
                toggleLike(comment, index);
            }

            @Override
            public void onReply(ArticleComment comment, int index) {
                // Points the input bar at the tapped comment, so the next send is a reply.
                submitComment(viewModel, commentView, post, comment);
            }

            @Override
            public void onOpenDetail(ArticleComment comment, int index) {
                Router.get().open(getActivity(),
                        new RouteRequest.RouterRequestBuilder().setPath("/article/comment/detail")
                                .putParam("primaryComment", comment)
                                .build());
            }
        };
        // The post, like handler and more handler feed the post item, and the callback feeds the
        // comment rows.
        adapter = new CommentAdapter(builder, post, fullScreenHelper, onLike, onMore, callback);

        viewDelegate.bind(this, viewModel, adapter);
        // Starts with the input aimed at the post itself, and sets up the counter, favorite and
        // share.
        bindActions(viewModel, commentView, post);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post holder may not exist yet, for example before the first item is bound, so each
        // lifecycle hook checks it.
        if (adapter != null && adapter.getPostViewHolder() != null) {
            adapter.getPostViewHolder().resumeContent();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null && adapter.getPostViewHolder() != null) {
            adapter.getPostViewHolder().pauseContent();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adapter != null && adapter.getPostViewHolder() != null) {
            adapter.getPostViewHolder().destroyContent();
        }
        super.onDestroy();
    }

    private void observeLike(final Post post, final PostDetailViewModel viewModel, final CommentAdapter adapter) {
        // Like the other actions, old observers are cleared so each toggle has a single observer.
        viewModel.observePostLikeState(false).removeObservers(this);
        viewModel.observePostLikeState(true).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource data) {
                switch (data.getStatus()) {
                    case 1:
                        post.setLiked(!post.getLiked());
                        // For example, with liked false and 10 likes, status 1 makes it liked with
                        // 11.
                        post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                        viewModel.observePostLikeState(false).removeObservers(PostDetailFragment.this);
                        break;
                    case 2:
                        ToastUtils.showShort("点赞失败");
                        // Revert the optimistic like state shown by the post item
                        adapter.notifyItemChanged(0);
                        viewModel.observePostLikeState(false).removeObservers(PostDetailFragment.this);
                        break;
                }
            }
        });
        viewModel.toggleLike(post);
        if (!post.getLiked()) {
            LogAgent.logEvent(30040304L);
        }
    }

    private void bindActions(PostDetailViewModel viewModel, CommentActionView commentView, Post post) {
        // A null reply target means the comment goes on the post.
        submitComment(viewModel, commentView, post, null);
        bindCommentCount(commentView, post);
        bindFavorite(viewModel, commentView, post);
        commentView.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(post);
            }
        });
    }

    private void share(Post post) {
        ShareInfo shareInfo = new ShareInfo();
        // The content is used as title and description. The share text adds the content URL after
        // a space.
        String content = post.getContent();
        shareInfo.setTitle(content);
        shareInfo.setText(content + " " + post.getContentUrl());
        shareInfo.setDescription(post.getContent());
        shareInfo.setJumpUrl(post.getContentUrl());
        // The first image becomes the thumbnail only when the image list is not empty.
        if (ObjectUtils.isNotEmpty(post.getImgUrls())) {
            shareInfo.setThumbUrl(post.getImgUrls().get(0));
        }
        Bundle args = new Bundle();
        args.putSerializable(ShareInfo.class.getName(), shareInfo);
        dialogManager.showDialog(DetailActivity.FeedDetailShareFragment.class, args);
        PostTracker.trackShare(post);
    }

    private void submitComment(final PostDetailViewModel viewModel, final CommentActionView commentView, final Post post, final ArticleComment replyComment) {
        // Guests who try to reply are sent to login, and the input is left as it was.
        if (replyComment != null && AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launchLogin(getHostActivity(), false);
        } else {
            String hint;
            // The default hint is used when there is no reply target or its sender is unknown.
            if (replyComment == null || replyComment.getSenderUser() == null) {
                hint = getString(R.string.comment_add_hint);
            } else {
                hint = String.format("回复：%s", replyComment.getSenderUser().getDisplayName());
            }
            commentView.showInput(hint, content -> {
                // Checked again at send time, because the check above blocks guests only when
                // replying.
                if (AccountManager.getInstance().isGuest()) {
                    FeedbackLauncher.launchLogin(getHostActivity(), false);
                    return true;
                }
                // The text is kept until the submit succeeds, and is cleared at status 1.
                commentView.clearInput(false);
                if (replyComment == null) {
                    viewModel.addComment(post.getId(), 3, content);
                } else {
                    // Replies are addressed by the parent comment's id, not the post's id.
                    viewModel.addComment(replyComment.getId(), 2, content);
                }
                return true;
            });
            // One submit observer at a time, since each call of this method registers a new one.
            viewModel.observeCommentSubmitState(false).removeObservers(this);
            viewModel.observeCommentSubmitState(true).observe(this, new Observer<Resource>() {
                @Override
                public void onChanged(@Nullable Resource data) {
                    switch (data.getStatus()) {

                        case 1:
                            viewModel.observeCommentSubmitState(false).removeObservers(PostDetailFragment.this);
                            // Only top-level comments raise the post's count, for example from 12
                            // to 13.
                            if (replyComment == null) {
                                post.setCommentNum(post.getCommentNum() + 1);
                                bindCommentCount(commentView, post);
                            }
                            // The new comment goes in under its parent, or at top level when
                            // replyComment is null, and the list scrolls to where it landed.
                            int position = adapter.insertComment(replyComment, ((AddCommentApi.CommentResult) data.getData()).getData());
                            recyclerView.scrollToPosition(position);
                            commentView.clearInput(true);

                            // Reset the input back to commenting on the post
                            submitComment(viewModel, commentView, post, null);
                            break;
                        case 2:
                            // On failure the observer stays attached and the typed text stays in
                            // the input.
                            ToastUtils.showShort("评论失败");
                            break;
                    }
                }
            });
            // Logged on every call, including the reset after a successful submit.
            LogAgent.logEvent(30040305L);
        }
    }

    private void bindCommentCount(CommentActionView commentView, Post post) {
        // Tapping the counter scrolls to position 0, the top of the list.
        commentView.setCommentCount(post.getCommentNum(), v -> recyclerView.scrollToPosition(0));
    }

    private void bindFavorite(PostDetailViewModel viewModel, CommentActionView commentView, Post post) {
        if (AccountManager.getInstance().isGuest()) {
            // For a guest, the favorite button only opens login.
            commentView.setFavoriteListener(post.getFavored(), v -> FeedbackLauncher.launchLogin(getHostActivity(), false));
        } else {
            commentView.setFavoriteListener(post.getFavored(), v -> {
                viewModel.observePostFavoriteState(false).removeObservers(PostDetailFragment.this);
                viewModel.observePostFavoriteState(true).observe(PostDetailFragment.this, new Observer<Resource>() {
                    @Override
                    public void onChanged(@Nullable Resource data) {
                        switch (data.getStatus()) {
                            case 1:
                                post.setFavored(!post.getFavored());
                                // Rebinding updates the icon and installs a listener that uses the
                                // new favored state.
                                bindFavorite(viewModel, commentView, post);
                                viewModel.observePostFavoriteState(false).removeObservers(PostDetailFragment.this);
                                break;
                            case 2:
                                ToastUtils.showShort("收藏失败");
                                viewModel.observePostFavoriteState(false).removeObservers(PostDetailFragment.this);
                                break;
                        }
                    }
                });
                viewModel.toggleFavorite();
            });
            // Logged whenever the bar is bound for a post that is not favored, including after it
            // is unfavored.
            if (!post.getFavored()) {
                LogAgent.logEvent(30040306L);
            }
        }
    }

    private void showReportDialog(final Post post, final PostDetailViewModel viewModel) {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launchLogin(getHostActivity(), false);
        } else {
            new ActionSheet()
                    .setCancelText(getString(R.string.cancel))
                    .addItem("该信息与当前圈子无关")
                    .addItem("举报")
                    .setOnItemClickListener((position, v) -> viewModel.report(post, position == 1 ? 2 : 1))
                    .setOnDismissListener(v -> LogAgent.logEvent(30040112L, new Object[]{"state", "取消"}))
                    .show(recyclerView);
        }
    }
}
