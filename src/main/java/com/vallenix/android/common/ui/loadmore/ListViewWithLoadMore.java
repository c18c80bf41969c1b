package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vallenix.android.it.R;

import unnamed.BaseListAdapter;
import unnamed.LoadMoreListener;

/**
 * ListView that asks its load-more listener for the next page when the user reaches the end,
 * unless a load is running or the screen has said there is no more data (until its data is replaced,
 * as on a refresh). While loading it shows a loading row at the end.
 */
public class ListViewWithLoadMore extends ListView {

    private View loadingFooter;
    private boolean footerShown;
    private boolean loading;
    private boolean allLoaded;
    private boolean loadMorePosted;
    private LoadMoreListener loadMoreListener;
    private OnScrollListener userScrollListener;
    private ListAdapter observed;
    private Object firstItem;

    /** Data that now starts with another item was replaced (a refresh): more may load again. */
    private final DataSetObserver refreshObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            ListAdapter adapter = getAdapter();
            int position = getHeaderViewsCount();
            Object first = adapter != null && position < adapter.getCount() - getFooterViewsCount()
                    ? adapter.getItem(position) : null;
            if (firstItem != null && first != null && first != firstItem) {
                allLoaded = false;
            }
            firstItem = first;
        }
    };

    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMorePosted = false;
            if (canLoadMore()) {
                setLoading(true);
                loadMoreListener.onLoadMore();
            }
        }
    };

    public ListViewWithLoadMore(Context context) {
        super(context);
        init(context);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        loadingFooter = LayoutInflater.from(context).inflate(R.layout.list_view_with_load_more_footer, this, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && canLoadMore() && !loadMorePosted) {
                    // Posted, as this can run inside a layout pass.
                    loadMorePosted = true;
                    post(loadMoreRunnable);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observed != null) {
            observed.unregisterDataSetObserver(refreshObserver);
        }
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(refreshObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    /**
     * Sets the listener and allows loading more again.
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        setLoadMoreEnabled(true);
    }

    /**
     * While loading, the loading row shows and no further load is asked for.
     */
    public void setLoading(boolean loading) {
        setState(loading, allLoaded);
    }

    public void setLoadingMore(boolean loading) {
        setLoading(loading);
    }

    /**
     * False means there is no more data: any load is over, and the list stops asking for pages
     * until enabled again.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        setState(enabled && loading, !enabled);
    }

    public void markNoMoreData() {
        setLoadMoreEnabled(false);
    }

    public void markAllLoaded() {
        setLoadMoreEnabled(false);
    }

    public void setAllLoaded() {
        setLoadMoreEnabled(false);
    }

    public void setLoadFinished() {
        setLoadMoreEnabled(false);
    }

    public void onLoadFinished() {
        setLoadMoreEnabled(false);
    }

    public void loadComplete() {
        setLoadMoreEnabled(false);
    }

    public void finishLoad() {
        setLoadMoreEnabled(false);
    }

    public void stopLoadMore() {
        setLoadMoreEnabled(false);
    }

    public void disableLoadMore() {
        setLoadMoreEnabled(false);
    }

    private void setState(boolean loading, boolean allLoaded) {
        this.loading = loading;
        this.allLoaded = allLoaded;
        if (loading && !footerShown) {
            addFooterView(loadingFooter, null, false);
            footerShown = true;
        } else if (!loading && footerShown) {
            removeFooterView(loadingFooter);
            footerShown = false;
        }
    }

    private boolean canLoadMore() {
        if (loading || allLoaded || loadMoreListener == null) {
            return false;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return !(adapter instanceof BaseListAdapter && ((BaseListAdapter<?>) adapter).isLoadFinished());
    }
}
