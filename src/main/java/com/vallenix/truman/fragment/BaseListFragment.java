package com.vallenix.truman.fragment;

import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

/**
 * A fragment of one list loaded page by page, or a message in its place (empty, failed: a tap
 * on it refreshes). Subclasses load in {@link #onRefresh()} and {@link #onLoadMore()}.
 */
public class BaseListFragment extends BaseFragment {

    @ViewId(R.id.base_list_view)
    protected ListViewWithLoadMore listView;
    @ViewId(R.id.base_list_message)
    private TextView messageView;

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initListView();
        messageView.setOnClickListener(v -> onRefresh());
    }

    protected void initListView() {
        if (isLoadMoreEnabled()) {
            listView.setOnLoadMoreListener(this::onLoadMore);
        }
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /** Asked by the list for the next page. */
    protected void onLoadMore() {
    }

    /** Asked to load the list again from its start. */
    protected void onRefresh() {
    }

    /** Shows the message in place of the list; a tap on it refreshes. */
    protected void showMessage(String message) {
        messageView.setText(message);
        messageView.setEnabled(true);
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        super.showContent();
        messageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /** Shows the message in place of the list; a tap on it refreshes only when refreshable. */
    protected void showEmptyView(String message, boolean refreshable) {
        showMessage(message);
        messageView.setEnabled(refreshable);
    }

    protected void hideEmptyView() {
        showContent();
    }

    /** A page has come: the list asks for the next one only when there is more. */
    protected void setHasMore(boolean hasMore) {
        listView.setLoading(false);
        listView.setLoadMoreEnabled(hasMore);
    }

    protected void showLoadMore() {
        setHasMore(true);
    }
}
