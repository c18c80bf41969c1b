/*
 * Shows a paged list of articles waiting for review, reached through the route
 * /article/review/list. The first request asks for 15 articles with update time 0, and each load
 * more asks for the next 15 after the last article's update time. Every page is appended to the
 * articles field, the whole list is pushed to the adapter, and an empty page ends paging. A 403
 * status shows a toast and closes the screen.
 */
package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadMoreListener;
import unnamed.ToastUtils2;
import unnamed.R;
import unnamed.ReviewArticleListRequest;
import unnamed.AudioPlayer;
import unnamed.ArticleAdapter;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CollectionUtils;

@Route("/article/review/list")
public class ReviewActivity extends BaseAudioActivity {
    /**
     * Both the first page and each later page request this many articles.
     */
    private static int PAGE_SIZE = 15;

    @BindView(R.id.feed_review_container)
    RelativeLayout container;
    @BindView(R.id.feed_review_list)
    ListViewWithLoadMore listView;
    /**
     * Accumulates every page received; the adapter is refilled from this list rather than given
     * single pages.
     */
    private List<Article> articles = new ArrayList();
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListView();
        loadFirstPage();
    }

    @Override
    protected RelativeLayout getContainer() {
        return container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_review_activity;
    }

    @Override
    protected void refreshAdapter() {
        super.refreshAdapter();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListView() {
        adapter = new ArticleAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sets the loading flag before the request; onFinish clears it whatever the
                // result.
                listView.setLoading(true);
                if (articles.size() > 0) {
                    // The last loaded article's update time is the cursor; with no articles yet,
                    // the request starts again from 0.
                    loadArticles(articles.get(articles.size() - 1).getUpdateTime(), PAGE_SIZE);
                } else {
                    loadArticles(0, PAGE_SIZE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions at or beyond the list's item count are ignored.
                if (position < listView.getCount()) {
                    Article article = adapter.getItem(position);
                    // Audio articles with audio data start or toggle playback in place and refresh
                    // the audio view. Other articles open by route with both the article and its
                    // URL as arguments.
                    if (4 == article.getContentType() && article.getAudio() != null) {
                        // contentType == 4 (audio article)
                        if (AudioPlayer.getInstance().isCurrentArticle(article)) {
                            // click the article which is being played
                            if (AudioPlayer.getInstance().isPlaying()) {
                                AudioPlayer.getInstance().pause();
                            } else {
                                AudioPlayer.getInstance().resume();
                            }
                        } else {
                            AudioPlayer.getInstance().play(article);
                        }
                        refreshAudioView();
                    } else {
                        Router.getInstance().open(getActivity(), new RouteRequest.RouterRequestBuilder().uri(article.getContentURL())
                                .addArgument("article", article).addArgument("uri", article.getContentURL()).build());
                    }
                }
            }
        });
    }

    private void loadFirstPage() {
        loadArticles(0, PAGE_SIZE);
    }

    private void loadArticles(long updateTime, int pageSize) {
        new ReviewArticleListRequest(updateTime, pageSize) {
            @Override
            protected void onSuccess(Object data) {
                // onSuccess receives an untyped object and casts it to the article list.
                handleArticles((List<Article>) data);
            }

            protected void handleArticles(List<Article> articles) {
                super.onSuccess(articles);
                // Pages are added to the activity's list; the parameter here shadows that field,
                // hence the qualified name.
                if (null != articles) {
                    ReviewActivity.this.articles.addAll(articles);
                }
                // Paging ends only on an empty or null page, not on a short one, so a page of 10
                // still allows one more request.
                if (CollectionUtils.isEmpty(articles)) {
                    listView.markNoMoreData();
                }
                updateEmptyState();
            }

            @Override
            protected void onFailed(ApiException e) {
                // A 403 status means no permission: the user gets a toast and the activity
                // finishes. Other errors go to the base handling.
                if (e instanceof ApiStatusException && ((ApiStatusException) e).getStatusCode() == 403) {
                    ToastUtils2.toast("你没有权限");
                    ReviewActivity.this.finish();
                } else {
                    super.onFailed(e);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                listView.setLoading(false);
            }
        }.call(this);
    }

    private void updateEmptyState() {
        // With nothing loaded at all, the empty tip is shown and paging stops. Otherwise the tip
        // is hidden and the adapter gets the full accumulated list.
        if (articles.size() == 0) {
            listView.markNoMoreData();
            ToastUtils2.showEmptyTip(container, "没有需要审核的文章，可以下班了");
        } else {
            ToastUtils2.hideEmptyTip(container);
            adapter.setItems(articles);
            adapter.notifyDataSetChanged();
        }
    }
}
