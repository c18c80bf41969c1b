/*
 * Shows a column's page. The column is fetched once from /feed/columns/{id} and fills the title
 * bar. Its articles are fetched page by page from the column's articles endpoint, and each page
 * asks for those after the score of the last article in the adapter. Every request runs through
 * RxApi off the main thread, is observed on the main thread and is held in one CompositeDisposable
 * that onDestroy clears. Following posts to the column's follow endpoint, and the updated column
 * both redraws the title bar and becomes the activity result under "column".
 */
package com.vallenix.android.module.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.model.Column;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.concurrent.Callable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.ArticleAdapter;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.ToastUtils2;
import unnamed.UiSchedulers;

/**
 * A column's page: its articles, paged by score, and a button to follow or unfollow it. The
 * column as it is when the page closes goes back as the result under "column".
 */
@Route("/android/column/article_list/page")
public class ColumnArticlesActivity extends BaseActivity {
    /**
     * Articles asked for per page; a page with fewer than this ends the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Filled by the router from the "sourceId" argument; every URL of this page is built from it.
     */
    @RequestParam("sourceId")
    int columnId;

    /**
     * Holds every request this page starts, so clearing it in onDestroy keeps late answers from
     * reaching the views of a finished screen.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private TitleBar titleBar;
    private ListViewWithLoadMore listView;
    private ArticleAdapter adapter;
    /**
     * Null until the first column answer arrives; showColumn sets it before it shows the follow
     * button.
     */
    private Column column;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_column_articles_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = (TitleBar) findViewById(R.id.feed_column_title_bar);
        listView = (ListViewWithLoadMore) findViewById(R.id.feed_column_article_list);
        // The follow button stays hidden until showColumn runs, so onRightClick does not meet a
        // null column.
        titleBar.setRightVisible(false);
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                follow(!column.isInterest());
            }
        });

        adapter = new ArticleAdapter(this);
        listView.setAdapter(adapter);
        // Each load-more asks for the next page after the last article in the adapter.
        listView.setOnLoadMoreListener(this::loadArticles);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // ListView positions count the header views, so these are subtracted to index the
            // adapter.
            Article article = adapter.getItem(position - listView.getHeaderViewsCount());
            Router.getInstance().open(this, new RouteRequest.RouterRequestBuilder().uri(article.getContentURL())
                    .addArgument("article", article).build());
        });

        // The column and the first article page are requested at the same time; neither waits for
        // the other.
        run(() -> RxApi.get(ApiUrls.build("/feed/columns/" + columnId), null, Column.class), this::showColumn);
        loadArticles();
    }

    @Override
    protected void onDestroy() {
        requests.clear();
        super.onDestroy();
    }

    private void showColumn(Column column) {
        this.column = column;
        titleBar.setTitle(column.getName());
        // The right text names the action a tap will take: unfollow while the column is followed,
        // follow otherwise.
        titleBar.setRightText(getString(column.isInterest() ? R.string.unfollow : R.string.follow));
        titleBar.setRightVisible(true);
    }

    /** Follows or unfollows the column; the column now goes back as the result. */
    private void follow(boolean follow) {
        RequestParams form = new RequestParams();
        form.addParam("follow", follow);
        run(() -> RxApi.request(ApiUrls.build("/feed/columns/" + columnId + "/follow"), form, Column.class, true),
                (Column updated) -> {
                    showColumn(updated);
                    // Each answer replaces the result, so after follow then unfollow the caller
                    // gets the unfollowed column.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("column", updated));
                });
    }

    /** Loads the articles scored after the last one shown; a short page means all are shown. */
    private void loadArticles() {
        listView.setLoading(true);
        Article last = adapter.getLastItem();
        String url = ApiUrls.build(String.format("/feed/columns/%s/articles?count=%s&offset=%s",
                columnId, PAGE_SIZE, last == null ? Long.MIN_VALUE : last.getScore()));
        requests.add(RxApi.create(() -> RxApi.<Article>getList(url, null, Article.class))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(articles -> {
                    listView.setLoading(false);
                    adapter.addItems(articles);
                    adapter.notifyDataSetChanged();
                    // For example, a page of 20 leaves load-more on, while a page of 7, or an
                    // empty one, marks that there is no more data.
                    if (articles.size() < PAGE_SIZE) {
                        listView.markNoMoreData();
                    }
                }, e -> {
                    // The loading state is cleared on failure as on success, and the error is then
                    // shown.
                    listView.setLoading(false);
                    showError(e);
                }));
    }

    /**
     * Runs call on RxApi's thread, hands its answer to onAnswer on the main thread and shows any
     * error; the subscription is kept in requests.
     */
    private <T> void run(Callable<T> call, Consumer<T> onAnswer) {
        requests.add(RxApi.create(call).observeOn(UiSchedulers.mainThread()).subscribe(onAnswer, this::showError));
    }

    private void showError(Throwable e) {
        // An ApiStatusException carries the server's message, which is shown as is; any other
        // failure shows the generic load-failed text.
        ToastUtils2.toast(e instanceof ApiStatusException ? e.getMessage() : getString(R.string.feed_load_failed));
    }
}
