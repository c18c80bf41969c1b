/*
 * Shows the shipping progress of one logistics item, reached by the "/logistics/detail" route. The
 * item comes from a router parameter or a "data" parcelable extra; without one the screen shows a
 * toast and finishes. The header shows the carrier and order id. LogisticsDetailApi is then
 * queried with the item's URL, and the returned steps fill a list as a timeline. The list is
 * replaced by an error text when the result is empty or the query fails. Each row's dot and
 * connector lines depend on whether it is the first, last or a middle step.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.LogisticsDetailApi;
import com.vallenix.android.uni.data.LogisticsDetailKuaidi100;
import com.vallenix.android.uni.data.LogisticsItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.SingleToast;

@Route(value = {"/logistics/detail"})
public class LogisticsDetailActivity extends BaseActivity {


    @ViewId(R.id.logistics_order_id)
    TextView logisticsOrderIdView;
    @ViewId(R.id.logistics_name)
    TextView logisticsNameView;
    @ViewId(R.id.logistics_list)
    ListViewWithLoadMore listView;
    @ViewId(R.id.error_message)
    TextView errorMessageView;

    LogisticsAdapter logisticsAdapter;
    // Holds the last successful result; stays null until a query succeeds.
    List<LogisticsDetailKuaidi100.DataEntity> logisticsList;

    @RequestParam
    LogisticsItem logisticsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to the intent extra when the router did not inject the parameter.
        if (null == logisticsInfo) {
            logisticsInfo = getIntent().getParcelableExtra("data");
        }

        // With no item, nothing is loaded, since both display methods read logisticsInfo.
        if (null == logisticsInfo) {
            SingleToast.makeText(getActivity(), com.live.puzzle.R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showLogisticsInfo();
            loadLogistics();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    private void showLogisticsInfo() {
        logisticsNameView.setText(getString(R.string.logistics_detail_name, logisticsInfo.getLogisticsCompany()));
        logisticsOrderIdView.setText(getString(R.string.logistics_detail_order_id, logisticsInfo.getLogisticsOrderId()));

        logisticsAdapter = new LogisticsAdapter(getActivity());
        // Starts with an empty list so the adapter is attached with valid data before the query
        // returns.
        logisticsAdapter.setData(new ArrayList<LogisticsDetailKuaidi100.DataEntity>());
        listView.setAdapter(logisticsAdapter);
    }

    private void loadLogistics() {
        // Resets to the list state in case an error message was shown before.
        errorMessageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        listView.setLoading(true);
        new LogisticsDetailApi(logisticsInfo.getLogisticsUrl()) {
            @Override
            protected void onSuccess(LogisticsDetailApi.ApiResult data) {
                super.onSuccess(data);
                // Stops the list's loading indicator before its content changes.
                listView.onLoadFinished();
                logisticsList = data.getDatas();

                // A null or empty step list means nothing has shipped yet, so the list is replaced
                // by the not-sent tip.
                if (null == logisticsList || 0 == logisticsList.size()) {
                    showErrorMessage(R.string.logistics_detail_not_send_tip);
                } else {
                    // Clears before setting so steps from an earlier load are not kept.
                    logisticsAdapter.clear();
                    logisticsAdapter.setData(logisticsList);
                    logisticsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                // Any API failure hides the list and shows the query-error text.
                showErrorMessage(R.string.logistics_detail_query_error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

        }.call(getActivity());
    }

    // The list and the error text are shown one at a time.
    private void showErrorMessage(int messageId) {
        listView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(messageId);
    }

    public class LogisticsAdapter extends BaseListAdapter<LogisticsDetailKuaidi100.DataEntity> {

        public LogisticsAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            // No layout id is used because newView builds the row in code.
            return 0;
        }

        @Override
        protected View newView(LayoutInflater inflater, View view, ViewGroup parent) {
            return new LogisticsItemView(context);
        }

        @Override
        protected void bindView(int position, View view) {
            // 1: first step, 3: last step, 2: any other step
            int position_type = 2;
            // Example with 3 steps: positions 0, 1 and 2 get types 1, 2 and 3. With one step,
            // position 0 is both first and last; the first check wins, so it gets type 1.
            if (position == 0) {
                position_type = 1;
            } else if (position == getDataCount() - 1) {
                position_type = 3;
            }
            ((LogisticsItemView) view).bindStep(getItem(position), position_type);
        }
    }

    public class LogisticsItemView extends FbLinearLayout {
        @ViewId(R.id.logistics_time)
        TextView timeView;
        @ViewId(R.id.logistics_step_info)
        TextView stepInfoView;
        @ViewId(R.id.logistics_status_icon)
        ImageView statusIcon;
        @ViewId(R.id.logistics_line_up)
        View lineUpView;
        @ViewId(R.id.logistics_line_below)
        View lineBottomView;
        @ViewId(R.id.logistics_divider)
        View dividerView;

        public LogisticsItemView(Context context) {
            super(context);
        }

        @Override
        protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
            super.init(context, layoutInflater, attrs);
            layoutInflater.inflate(R.layout.adapter_logistics_detail, this, true);
            Injector.inject(this, this);
        }

        public void bindStep(LogisticsDetailKuaidi100.DataEntity step, int stepType) {
            // Every view is first reset to middle-step styling, so a reused row keeps nothing from
            // an earlier position.
            timeView.setText(formatTime(step.getTime()));
            timeView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            stepInfoView.setText(step.getContext());
            stepInfoView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
            statusIcon.setImageResource(R.drawable.logistics_dot_normal);
            lineUpView.setVisibility(View.VISIBLE);
            lineBottomView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            // The first step gets the end dot, no line above and red text. The last step loses
            // only its line below.
            if (1 == stepType) {
                statusIcon.setImageResource(R.drawable.logistics_dot_end);
                lineUpView.setVisibility(View.INVISIBLE);
                timeView.setTextColor(getResources().getColor(com.live.puzzle.R.color.red_default));
                stepInfoView.setTextColor(getResources().getColor(com.live.puzzle.R.color.red_default));
            } else if (3 == stepType) {
                lineBottomView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the time text unchanged.
         */
        private String formatTime(String time) {
            return time;
        }
    }
}
