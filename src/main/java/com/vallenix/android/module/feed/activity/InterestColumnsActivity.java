/*
 * Lists columns in a paged, pull-to-refresh fragment hosted by a plain container activity. Tapping
 * a column opens its article page for result with request code 4858. When that page returns a
 * column that is no longer an interest, the activity finds the fragment in its container and
 * starts a refresh. The fragment loads 20 columns per request, using the last column's score as
 * the cursor; a refresh replaces the list and load more appends to it.
 */
package com.vallenix.android.module.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Column;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

import unnamed.LogAgent;
import unnamed.R;
import unnamed.ColumnListRequest;
import unnamed.ColumnAdapter;
import unnamed.ApiCallback;
import unnamed.Router;

public class InterestColumnsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogAgent.getInstance().onEvent(this, "30030002");

        // A new fragment is added on every onCreate; commitAllowingStateLoss commits even if the
        // activity state was already saved.
        InterestColumnsFragment fragment = new InterestColumnsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_activity_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes or with no data go to super; a matching result is
        // handled here and only partly forwarded.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 4858
                && data != null) {
            Column updatedColumn = (Column) data.getSerializableExtra("column");
            // A missing column, or one still marked as an interest, needs no reload, so the result
            // is passed to super unchanged.
            if (updatedColumn == null || updatedColumn.isInterest()) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof InterestColumnsFragment) {
                // The activity reads the fragment's bound refresh layout directly; the field is
                // null before binding or after unbind, hence the check.
                SmartRefreshLayout refreshLayout = ((InterestColumnsFragment) fragment).refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class InterestColumnsFragment extends FbFragment {
        @BindView(R.id.refresh_layout)
        SmartRefreshLayout refreshLayout;
        @BindView(R.id.load_more_list_view)
        ListViewWithLoadMore listViewWithLoadMore;

        private ColumnAdapter adapter;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.feed_list_view, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            adapter = new ColumnAdapter(getContext());

            // A refresh always restarts from Long.MIN_VALUE and replaces the list.
            refreshLayout.setOnRefreshListener(refreshLayout -> loadColumns(true, Long.MIN_VALUE));

            listViewWithLoadMore.setOnLoadMoreListener(() -> {
                Column column = adapter.getLastItem();
                // Load more continues from the last column's score, or from Long.MIN_VALUE when
                // the adapter is empty.
                loadColumns(false, column != null ? column.getScore() : Long.MIN_VALUE);
            });

            listViewWithLoadMore.setAdapter(adapter);
            listViewWithLoadMore.setOnItemClickListener((parent, view, position, id) -> {
                LogAgent.getInstance().onEvent(getActivity(), "30030003");
                // The item position is used directly as the adapter index.
                Column column = adapter.getItem(position);
                Router.getInstance().openForResult(getActivity(), String.format(Locale.CHINA, "/android/column/article_list/page?sourceId=%d", column.getId()), 4858);
            });

            // The first load starts through the refresh listener after a 100 ms delay.
            refreshLayout.autoRefresh(100);
        }

        private void loadColumns(boolean newData, long offset) {
            if (!newData) {
                // Only appends show the load-more footer; refreshes rely on the refresh header.
                listViewWithLoadMore.setLoadingMore(true);
            }
            new ColumnListRequest(20, offset, new ApiCallback<List<Column>>() {
                @Override
                public void onSuccess(List<Column> columns) {
                    handleColumns(columns);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // A failure keeps the current items and only stops both indicators.
                    finishRefreshing();
                }

                public void handleColumns(List<Column> columns) {
                    showColumns(columns, newData);
                }
            }).call(getFbActivity());
        }

        private void finishRefreshing() {
            listViewWithLoadMore.setLoadingMore(false);
            refreshLayout.finishRefresh(0);
        }

        private void showColumns(List<Column> columns, boolean newData) {
            listViewWithLoadMore.setLoadingMore(false);
            refreshLayout.finishRefresh(0);
            if (newData) {
                adapter.setItems(columns);
            } else {
                adapter.addItems(columns);
            }
            adapter.notifyDataSetChanged();

            // Fewer than the 20 requested columns, for example 7, ends paging; a full page of 20
            // leaves it open.
            if (columns.size() < 20) {
                listViewWithLoadMore.markNoMoreData();
            }
        }
    }
}
