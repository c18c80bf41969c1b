/*
 * Shows articles from the user's interest columns in a pull-to-refresh list, with a header row of
 * those columns above the articles. A refresh first requests the columns. An empty result clears
 * the list and shows the empty view; otherwise it requests the first 20 articles, which replace
 * the adapter contents and rebuild the header. Scrolling to the end appends the next 20 articles,
 * keyed by the last item's score. When a column page returns a column that is no longer an
 * interest, the screen refreshes. When the host implements RefreshEnabledProvider, a scroll
 * listener decides whether pull-to-refresh may start.
 */
package com.vallenix.android.module.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.model.Column;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

import unnamed.LogAgent;
import unnamed.R;
import unnamed.ArticleClickTracker;
import unnamed.ArticleListRequest;
import unnamed.InterestColumnsRequest;
import unnamed.AudioPlayer;
import unnamed.ArticleAdapter;
import unnamed.ApiCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class InterestArticlesFragment extends FbFragment {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.load_more_list_view)
    ListViewWithLoadMore listViewWithLoadMore;
    @BindView(R.id.empty_view)
    View emptyView;

    private ArticleAdapter adapter;
    /**
     * Set by scrollToTopAndRefresh and cleared in the onFinish of the column request; while true,
     * the scroll listener keeps refresh enabled.
     */
    private boolean needsReload = false;
    /**
     * Inflated on the first non-empty column load and removed again when a later load finds no
     * columns.
     */
    private View columnHeaderView;
    /**
     * The last column list received. showArticles passes it to showColumnHeader when a first page
     * arrives, so it must be set before the articles request returns.
     */
    private List<Column> columns;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_interest_articles_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables nested scrolling on the list so its scrolls can be shared with a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(listViewWithLoadMore, true);

        adapter = new ArticleAdapter(getContext());

        refreshLayout.setOnRefreshListener(refreshLayout -> loadColumns());
        listViewWithLoadMore.setOnLoadMoreListener(() -> {
            // The paging offset is the score of the last loaded article; with an empty adapter
            // Long.MIN_VALUE is sent, the same value used for a first page.
            Article article = adapter.getLastItem();
            loadArticles(20, article != null ? article.getScore() : Long.MIN_VALUE, false);
        });

        // Starts the first load through the refresh listener, that is, loadColumns.
        refreshLayout.autoRefresh();

        listViewWithLoadMore.setAdapter(adapter);
        listViewWithLoadMore.setOnItemClickListener((parent, view, position, id) -> {
            // ListView positions include header views; with the column header present the count is
            // 1, so tapped row 3 maps to adapter item 2.
            position -= listViewWithLoadMore.getHeaderViewsCount();
            Article article = adapter.getItem(position);
            handleArticleClick(article);
            LogAgent.getInstance().onEvent(getActivity(), "30030005");
            ArticleClickTracker.getInstance().onClick(article, listViewWithLoadMore, position, "vallenix.home.column");
        });

        bindScrollListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4858 is the request code passed to openForResult from the column header slots; only a
        // result carrying a serialized column is inspected.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 4858
                && data != null && data.getSerializableExtra("column") != null) {
            Column updatedColumn = (Column) data.getSerializableExtra("column");
            // A column the user no longer follows must leave the header and the list, so the whole
            // screen reloads; the result is consumed and super is skipped.
            if (!updatedColumn.isInterest() && refreshLayout != null) {
                refreshLayout.autoRefresh();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The flag is set before refreshLayout.autoRefresh() runs. This stops scroll callbacks from turning
     * refresh off while the reload is pending.
     */
    public void scrollToTopAndRefresh() {
        listViewWithLoadMore.setSelection(0);
        refreshLayout.setEnabled(true);
        refreshLayout.setEnableRefresh(true);
        this.needsReload = true;
        refreshLayout.autoRefresh();
    }

    // plays an audio article, otherwise opens the article page
    private void handleArticleClick(Article article) {
        // Audio articles with audio data play in place instead of navigating; clicking the current
        // one toggles between pause and resume.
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
            // The audio bar is refreshed only when the host activity is a BaseAudioActivity.
            refreshAudioBar();
        } else {
            // Other articles open through the router at their content URL, with the article passed
            // as an argument.
            Router.getInstance().open(getActivity(), new RouteRequest.RouterRequestBuilder().uri(article.getContentURL()).addArgument("article", article).build());
        }
    }

    private void refreshAudioBar() {
        if (getActivity() instanceof BaseAudioActivity) {
            ((BaseAudioActivity) getActivity()).refreshAudioView();
        }
    }

    private void loadColumns() {
        // handleColumns is a plain method of the callback, reached from onSuccess. The callback's
        // onFinish ends the needsReload window.
        new InterestColumnsRequest(5, new ApiCallback<List<Column>>() {
            @Override
            public void onSuccess(List<Column> columns) {
                handleColumns(columns);
            }

            @Override
            public void onFailed(int code, String msg) {
                showLoadError();
            }

            public void handleColumns(List<Column> columns) {
                InterestArticlesFragment.this.columns = columns;
                // A missing activity is treated like an empty result: the list is cleared and the
                // empty view is shown.
                if (getActivity() == null || ObjectUtils.isEmpty(columns)) {
                    //没有感兴趣专栏
                    if (null != columnHeaderView) {
                        listViewWithLoadMore.removeHeaderView(columnHeaderView);
                        columnHeaderView = null;
                    }
                    // Clearing the adapter and header stops articles of columns that are no longer
                    // followed from staying on screen.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    showEmptyState();
                } else {
                    // 有感兴趣专栏
                    loadArticles(20, Long.MIN_VALUE, true);
                }
            }

            @Override
            public void onFinish() {
                // needsReload drops here, after the column request finishes but before any
                // articles request it started returns.
                super.onFinish();
                needsReload = false;
            }
        }).call(getFbActivity());
    }

    /**
     * count is the page size, offset is a score cursor, and newData chooses replace or append in
     * showArticles; a failure only stops the spinners.
     */
    private void loadArticles(int count, long offset, final boolean newData) {
        new ArticleListRequest(count, offset, new ApiCallback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> articles) {
                handleArticles(articles);
            }

            @Override
            public void onFailed(int code, String msg) {
                showLoadError();
            }

            public void handleArticles(List<Article> articles) {
                showArticles(articles, newData);
            }
        }).call(getFbActivity());
    }

    private void showArticles(List<Article> articles, boolean newData) {
        // A successful load always brings the list back and hides the empty view, undoing
        // showEmptyState.
        listViewWithLoadMore.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Ends both the pull refresh and the load-more footer, whichever one started this request.
        refreshLayout.finishRefresh(0);
        listViewWithLoadMore.setLoading(false);
        if (newData) {
            // A first page replaces all items and refreshes the column header from the stored
            // columns; later pages are appended.
            adapter.setItems(articles);
            showColumnHeader(columns);
        } else {
            adapter.addItems(articles);
        }
        adapter.notifyDataSetChanged();

        // A short page means the end: with 20 requested, a page of 12 marks no more data, while
        // exactly 20 leaves paging on.
        if (articles.size() < 20) {
            listViewWithLoadMore.markNoMoreData();
        }
    }

    private void showLoadError() {
        // On failure the current items stay as they are; only the loading indicators stop.
        refreshLayout.finishRefresh(0);
        listViewWithLoadMore.setLoading(false);
    }

    private void showEmptyState() {
        refreshLayout.finishRefresh(0);
        listViewWithLoadMore.setLoading(false);
        // INVISIBLE keeps the list's space in the layout while the empty view is shown.
        listViewWithLoadMore.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showColumnHeader(List<Column> columns) {
        if (!ObjectUtils.isEmpty(columns)) {
            // The header is added once and is not selectable, so later loads only update its
            // contents.
            if (columnHeaderView == null) {
                columnHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.feed_home_column_list, listViewWithLoadMore, false);
                listViewWithLoadMore.addHeaderView(columnHeaderView, null, false);
            }

            ViewGroup columnsContainer = (ViewGroup) columnHeaderView.findViewById(R.id.columns_container);
            // The number of slots comes from the header layout, not from the data. With four slots
            // and two columns, slots 2 and 3 are hidden and the first two show the columns.
            for (int i = 0; i < columnsContainer.getChildCount(); i++) {
                View itemView = columnsContainer.getChildAt(i);
                if (i >= columns.size()) {
                    itemView.setVisibility(View.INVISIBLE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    Column column = columns.get(i);
                    ((TextView) itemView.findViewById(R.id.name)).setText(column.getName());
                    ImageOptions opt = new ImageOptions().iconStyle();
                    ImageLoader.with(columnsContainer).load(column.getIcon()).apply(opt).into((ImageView) itemView.findViewById(R.id.icon));
                    // Tapping a slot opens that column's article page for result with code 4858,
                    // which onActivityResult above handles.
                    itemView.setOnClickListener(v -> {
                                Router.getInstance().openForResult(getActivity(), String.format(Locale.CHINA, "/android/column/article_list/page?sourceId=%d", column.getId()), 4858);
                                LogAgent.getInstance().onEvent(getActivity(), "30030004");
                            }
                    );
                }
            }

            // The header title opens the full InterestColumnsActivity.
            columnHeaderView.findViewById(R.id.title).setOnClickListener(v -> startActivity(new Intent(getActivity(), InterestColumnsActivity.class)));
        }
    }

    private void bindScrollListener() {
        // Without a RefreshEnabledProvider host, no scroll listener is set, so the enabled state
        // changes only through scrollToTopAndRefresh and the layout's own defaults.
        if (getActivity() instanceof RefreshEnabledProvider) {
            listViewWithLoadMore.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Runs on every scroll event. A pending reload always wins; otherwise refresh is
                // allowed only when the list is empty or its first child sits at the very top, and
                // even then the host decides.
                private void updateRefreshState() {
                    if (needsReload) {
                        refreshLayout.setEnabled(true);
                        refreshLayout.setEnableRefresh(true);
                    } else if (listViewWithLoadMore.getCount() == 0
                            || (listViewWithLoadMore.getChildAt(0) != null && listViewWithLoadMore.getChildAt(0).getTop() == 0)) {
                        if (getActivity() instanceof RefreshEnabledProvider) {
                            boolean enabled = ((RefreshEnabledProvider) getActivity()).isRefreshEnabled();
                            refreshLayout.setEnabled(enabled);
                            refreshLayout.setEnableRefresh(enabled);
                        } else {
                            refreshLayout.setEnabled(true);
                            refreshLayout.setEnableRefresh(true);
                        }
                    } else {
                        // Below the top, refresh is turned off so a downward swipe scrolls the
                        // list instead of pulling to refresh.
                        refreshLayout.setEnabled(false);
                        refreshLayout.setEnableRefresh(false);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    updateRefreshState();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updateRefreshState();
                }
            });
        }
    }

    /**
     * Does nothing before onActivityCreated has built the adapter.
     */
    public void refreshList() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    ////////////////////////////////////////////////////////////////////////////

    public interface RefreshEnabledProvider {
        /**
         * Implemented by the host activity to allow or block pull-to-refresh while the list is at
         * the top.
         */
        boolean isRefreshEnabled();
    }
}
