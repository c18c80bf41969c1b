/*
 * Shows an article's page. The "article" argument fills the titles at once. The full article from
 * /feed/articles/{id} then fills the text, comment count and favourite state, reveals the action
 * bar and broadcasts that the article was opened. Comments load page by page into a list whose
 * header holds the title and text, each page asking for those after the last comment id shown.
 * Posting, favourite and share go through the same requests holder, which onDestroy clears, and
 * every answer is handled on the main thread.
 */
package com.vallenix.android.module.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Collections;
import java.util.concurrent.Callable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.AccountManager;
import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.BaseListAdapter;
import unnamed.FeedbackLauncher;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.ToastUtils2;
import unnamed.UiSchedulers;

/**
 * An article's page: its title and text above its comments, paged by comment id, a bar to write a
 * comment, the comment count (a tap scrolls to the comments), favourite and share. While an audio
 * article is current, the audio bar shows at the bottom of the content.
 */
@Route("/article/detail/{id}")
public class DetailActivity extends BaseAudioActivity {
    /**
     * Comments per page; a shorter page ends the list and lets posted comments be appended
     * locally.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.feed_detail_title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.comment_list)
    ListViewWithLoadMore commentListView;
    @BindView(R.id.action_bar_divider)
    View actionBarDivider;
    @BindView(R.id.input)
    EditText inputView;
    @BindView(R.id.add_comment_btn)
    TextView addCommentBtn;
    @BindView(R.id.action_container)
    ViewGroup actionContainer;
    @BindView(R.id.comment_container)
    ViewGroup commentContainer;
    @BindView(R.id.comment_icon)
    ImageView commentIconView;
    @BindView(R.id.comment_number)
    TextView commentNumberView;
    @BindView(R.id.favorite_btn)
    ImageView favoriteBtn;
    @BindView(R.id.share_btn)
    ImageView shareBtn;

    /**
     * Taken from the {id} path segment; every request URL of this page uses it.
     */
    @PathVariable("id")
    long articleId;
    /** The article as the list that opened this page had it; shown until the full one loads. */
    @RequestParam("article")
    Article article;

    /**
     * Every request of the page is added here so that onDestroy can drop them all.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private View headerView;
    private CommentAdapter adapter;
    /**
     * True once a page came back short; only then is a posted comment added to the list at once.
     */
    private boolean allCommentsLoaded;
    /**
     * Starts from the loaded article's count and rises by one for each comment posted here.
     */
    private int commentNum;
    /**
     * Holds the server's last answer; toggleFavorite asks for its opposite.
     */
    private boolean favorite;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_detail_activity;
    }

    /**
     * BaseAudioActivity adds its audio bar to this layout, so the bar sits at the bottom of the
     * content area.
     */
    @Override
    protected RelativeLayout getContainer() {
        return contentContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = LayoutInflater.from(this).inflate(R.layout.feed_detail_header, commentListView, false);
        // The title and text are a list header, so they scroll with the comments; the false flag
        // makes the header unselectable.
        commentListView.addHeaderView(headerView, null, false);
        adapter = new CommentAdapter(this);
        commentListView.setAdapter(adapter);
        commentListView.setOnLoadMoreListener(this::loadComments);
        // The bar acts on the loaded article, so it waits for it.
        actionBarDivider.setVisibility(View.GONE);
        actionContainer.setVisibility(View.GONE);
        // The router's article, if given, shows its title before the full article arrives.
        if (article != null) {
            showTitle(article.getTitle());
        }

        addCommentBtn.setOnClickListener(v -> addComment());
        // A tap on the comment count scrolls to the first comment row, which comes after the
        // header views.
        commentContainer.setOnClickListener(v -> commentListView.setSelection(commentListView.getHeaderViewsCount()));
        favoriteBtn.setOnClickListener(v -> toggleFavorite());
        shareBtn.setOnClickListener(v -> share());

        // The article and the first page of comments are requested at the same time.
        loadArticle();
        loadComments();
    }

    @Override
    protected void onDestroy() {
        requests.clear();
        super.onDestroy();
    }

    private void loadArticle() {
        run(() -> RxApi.get(ApiUrls.build("/feed/articles/" + articleId), null, Article.class), loaded -> {
            // Replaces the router's article, so share uses the loaded one.
            article = loaded;
            showTitle(loaded.getTitle());
            ((TextView) headerView.findViewById(R.id.feed_detail_content)).setText(loaded.getContent());
            commentNum = loaded.getCommentNum();
            favorite = loaded.isFavorite();
            showCommentNum();
            favoriteBtn.setSelected(favorite);
            actionBarDivider.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
            // Sent through mContextDelegate with the loaded id under "article.id" to whatever
            // listens for "article.action.read".
            mContextDelegate.sendBroadcast(new Intent("article.action.read").putExtra("article.id", loaded.getId()));
        });
    }

    /** Loads the comments after the last one shown; a short page means all are shown. */
    private void loadComments() {
        commentListView.setLoading(true);
        ArticleComment last = adapter.getLastItem();
        String url = ApiUrls.build(String.format("/feed/articles/%s/comments?count=%s&offset=%s",
                articleId, PAGE_SIZE, last == null ? 0 : last.getId()));
        requests.add(RxApi.create(() -> RxApi.<ArticleComment>getList(url, null, ArticleComment.class))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(comments -> {
                    commentListView.setLoading(false);
                    adapter.addItems(comments);
                    adapter.notifyDataSetChanged();
                    // For example, a first page of 20 leaves load-more on, while a page of 12 sets
                    // allCommentsLoaded and marks that there is no more data.
                    if (comments.size() < PAGE_SIZE) {
                        allCommentsLoaded = true;
                        commentListView.markNoMoreData();
                    }
                }, e -> {
                    commentListView.setLoading(false);
                    showError(e);
                }));
    }

    /** Posts the typed comment; a guest is asked to sign in first. */
    private void addComment() {
        // Nothing is posted for a guest, and the typed text stays in the input.
        if (!AccountManager.getInstance().isLogin()) {
            FeedbackLauncher.launch(this, false);
            return;
        }
        // Trimmed, so text of only spaces counts as empty and is not sent.
        String content = inputView.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils2.toast(getString(R.string.comment_empty));
            return;
        }
        RequestParams form = new RequestParams();
        form.addParam("content", content);
        // The button is disabled until the answer comes, so a second tap cannot post again while
        // the first post is pending.
        addCommentBtn.setEnabled(false);
        requests.add(RxApi.create(() -> RxApi.<ArticleComment>request(
                        ApiUrls.build("/feed/articles/" + articleId + "/comments"), form, ArticleComment.class, true))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(comment -> {
                    addCommentBtn.setEnabled(true);
                    inputView.setText(null);
                    // The count rises locally; the article is not reloaded.
                    commentNum++;
                    showCommentNum();
                    // Comments still to load come before the new one; it comes with them then.
                    if (allCommentsLoaded) {
                        // The new comment goes to the end and the list scrolls to it: header count
                        // plus last adapter index, e.g. 1 + 21 - 1 = 21 with 21 comments.
                        adapter.addItems(Collections.singletonList(comment));
                        adapter.notifyDataSetChanged();
                        commentListView.setSelection(commentListView.getHeaderViewsCount() + adapter.getCount() - 1);
                    }
                }, e -> {
                    // On failure the button works again and the text stays in the input for
                    // another try.
                    addCommentBtn.setEnabled(true);
                    ToastUtils2.toast(getString(R.string.comment_failed));
                }));
    }

    private void toggleFavorite() {
        RequestParams form = new RequestParams();
        // Asks for the opposite of the current state.
        form.addParam("favorite", !favorite);
        run(() -> RxApi.request(ApiUrls.build("/feed/articles/" + articleId + "/favorite"), form, JsonObject.class, true),
                (JsonObject answer) -> {
                    // The state shown is the server's "favorite" value, not the one that was asked
                    // for.
                    favorite = answer.get("favorite").getAsBoolean();
                    favoriteBtn.setSelected(favorite);
                    ToastUtils2.toast(getString(favorite ? R.string.favorite_done : R.string.favorite_undone));
                });
    }

    private void share() {
        // Share waits for an article, given or loaded; before that a tap does nothing.
        if (article == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(article.getTitle());
        shareInfo.setDescription(article.getContent());
        // The plain-text share is the title, a space and the article's link.
        shareInfo.setText(article.getTitle() + " " + article.getContentURL());
        shareInfo.setJumpUrl(article.getContentURL());
        Bundle args = new Bundle();
        // The dialog finds the ShareInfo under its class name as the key.
        args.putSerializable(ShareInfo.class.getName(), shareInfo);
        dialogManager.showDialog(FeedDetailShareFragment.class, args);
    }

    private void showTitle(String title) {
        titleBar.setTitle(title);
        ((TextView) headerView.findViewById(R.id.feed_detail_title)).setText(title);
    }

    private void showCommentNum() {
        // A count of 0 shows no number rather than "0".
        commentNumberView.setText(commentNum > 0 ? String.valueOf(commentNum) : "");
    }

    /** Runs a request in the background and hands its answer to the screen; a failure is shown. */
    private <T> void run(Callable<T> call, Consumer<T> onAnswer) {
        requests.add(RxApi.create(call)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(onAnswer, this::showError));
    }

    private void showError(Throwable e) {
        // An ApiStatusException shows the server's message; any other failure shows the generic
        // load-failed text.
        ToastUtils2.toast(e instanceof ApiStatusException ? e.getMessage() : getString(R.string.feed_load_failed));
    }

    /** The share dialog of an article's page. */
    public static class FeedDetailShareFragment extends ShareFragment {
    }

    /** The comment rows. */
    private static class CommentAdapter extends BaseListAdapter<ArticleComment> {

        CommentAdapter(DetailActivity activity) {
            super(activity);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.feed_comment_item;
        }

        /**
         * Rows here show only the comment's content, without the sender's name.
         */
        @Override
        protected void bindItem(int position, View view) {
            ((TextView) view).setText(getItem(position).getContent());
        }
    }
}
