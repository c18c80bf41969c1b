/*
 * Fetches the shipment list once on create. It then either fills a plain list with two lines per
 * row or hides the list behind a message view. showItems and showMessage share those two views:
 * the message replaces the list both when there are no shipments and when the request fails.
 * Tapping a row passes that shipment object to the detail route.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.LogisticsItem;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.UiSchedulers;

/**
 * The user's shipments (GET /logistics), a row each with its carrier and tracking number; a row
 * opens the shipment's tracking steps (/logistics/detail).
 */
@Route("/logistics")
public class LogisticsActivity extends BaseActivity {

    @ViewId(R.id.logistics_list)
    ListView listView;
    @ViewId(R.id.error_message)
    TextView errorMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks change views, so results come back on the main thread. Any error shows
        // the query-error text, not the error's own message.
        RxApi.create(() -> RxApi.<LogisticsItem>getList(ApiUrls.build("/logistics"), null, LogisticsItem.class))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::showItems, error -> showMessage(R.string.logistics_detail_query_error));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    private void showItems(List<LogisticsItem> items) {
        // An empty result gets its own text instead of a blank ListView.
        if (items.isEmpty()) {
            showMessage(R.string.logistics_empty);
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (LogisticsItem item : items) {
            // Each row is a single string with the carrier line and the tracking-number line
            // joined by a newline, because simple_list_item_1 shows one TextView.
            adapter.add(getString(R.string.logistics_detail_name, item.getLogisticsCompany()) + "\n"
                    + getString(R.string.logistics_detail_order_id, item.getLogisticsOrderId()));
        }
        listView.setAdapter(adapter);
        // position indexes items directly, because the adapter was filled in the same order with
        // one entry per item.
        listView.setOnItemClickListener((parent, view, position, id) -> Router.getInstance().open(getActivity(),
                new RouteRequest.RouterRequestBuilder().path("/logistics/detail")
                        .param("logisticsInfo", items.get(position)).build()));
    }

    private void showMessage(int messageId) {
        // Nothing in this class makes the list visible again, so once a message is shown it stays
        // for the life of the screen.
        listView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(messageId);
    }
}
