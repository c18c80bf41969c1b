/*
 * Lists weekly reports in a paged RecyclerView and opens the report screen for a tapped row. The
 * paging delegate inflates the layout and later binds the view model with an adapter built here.
 * That adapter binds each row and gives zero height to rows bound through the load-state overload.
 * On a click it checks whether the next row is the previous week's report, so it can be sent
 * along. Weeks are integers of the form year * 10000 + month * 100 + day.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.viewmodel.WeeklyReportsViewModel;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import java.util.Calendar;

import unnamed.LogAgent;
import unnamed.PagingAdapter;
import unnamed.PagingFragmentDelegate;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WeeklyReportAdapterFactory;

public class WeeklyReportsFragment extends BaseFragment {
    private PagingFragmentDelegate<WeeklyReportItem, Integer, WeeklyReportViewHolder> adapter = new PagingFragmentDelegate<>();
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater, container, R.layout.weekly_report_list_fragment);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.Listener() {
            @Override
            public boolean onBackClick() {
                // Finishes the hosting activity when there is one, and returns true in either
                // case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return true;
            }

            @Override
            public void onRightClick() {
                // The right button opens the browser route at a fixed help page address and logs
                // an event.
                Router.getInstance().open(getContext(), new RouteRequest.RouterRequestBuilder()
                        .setPath("/browser")
                        .putParam("url", "https://depot.example/qa-weekly/index.html")
                        .build());
                LogAgent.log(10012801L);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 15dp of top padding with clipToPadding off lets rows scroll under the padding instead of
        // being cut at its edge.
        recyclerView.setPadding(0, SizeUtils.dp2px(15), 0, 0);
        recyclerView.setClipToPadding(false);
        WeeklyReportsViewModel viewModel = new WeeklyReportsViewModel();

        PagingAdapter<WeeklyReportItem, WeeklyReportViewHolder> weeklyReportSimpleListAdapter = createAdapter(viewModel);
        adapter.bind(this, viewModel, weeklyReportSimpleListAdapter)
                .load();
    }

    @NonNull
    private PagingAdapter<WeeklyReportItem, WeeklyReportViewHolder>
    createAdapter(WeeklyReportsViewModel viewModel) {
        PagingAdapter.AdapterBuilder adapterBuilder = WeeklyReportAdapterFactory
                .create(viewModel);
        return new PagingAdapter<WeeklyReportItem, WeeklyReportViewHolder>(adapterBuilder) {
            @Override
            protected WeeklyReportViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflated with the parent for its layout params but not attached, because
                // RecyclerView attaches the view itself.
                return new WeeklyReportViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekly_report_item, parent, false));
            }

            @Override
            protected void bindViewHolder(@NonNull WeeklyReportViewHolder holder, int position) {
                holder.bind(getItem(position));
                holder.itemView.setOnClickListener(v -> {
                    WeeklyReportItem weeklyReportItem = getItem(position);
                    WeeklyReportItem lastWeeklyReportItem = null;
                    boolean hasLastWeeklyReportItem = false;
                    // The last adapter position is never used as the previous report. With a count
                    // of 5, position 2 may use row 3, but position 3 gets no previous report.
                    if (position + 1 < getItemCount() - 1) {
                        lastWeeklyReportItem = getItem(position + 1);
                        // The following row is sent only if its week is exactly seven days before
                        // the tapped one; otherwise the report screen gets just the current week.
                        if (lastWeeklyReportItem.getWeek() == getPreviousWeek(weeklyReportItem.getWeek())) {
                            hasLastWeeklyReportItem = true;
                        }
                    }
                    RouteRequest.RouterRequestBuilder routerRequestBuilder = new RouteRequest.RouterRequestBuilder()
                            .setPath("/xingce/weekly/report")
                            .putParam("weeklyReportItem", weeklyReportItem);
                    if (hasLastWeeklyReportItem) {
                        routerRequestBuilder.putParam("lastWeeklyReportItem", lastWeeklyReportItem);
                    }
                    Router.getInstance().open(getActivity(), routerRequestBuilder.build());
                    LogAgent.log(10012802L);
                });
            }

            @Override
            protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                          int position,
                                          LoadState loadState) {
                // Every row bound through this load-state overload gets zero height after super
                // binds it, so it takes no space in the list. Rows without layout params are left
                // as they are.
                super.bindViewHolder(holder, position, loadState);
                if (holder.itemView.getLayoutParams() != null) {
                    holder.itemView.getLayoutParams().height = 0;
                    // Setting the params again makes the view request a new layout with the
                    // changed height.
                    holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
                }
            }
        };
    }

    /**
     * Splits the integer into year, month and day, moves the calendar back seven days, and packs
     * the result the same way. Calendar months start at 0, hence the -1 and +1. Day 3 of month 3
     * goes back to a late day of month 2, because Calendar carries across the month boundary.
     */
    private static int getPreviousWeek(int week) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(week / 10000, (week - week / 10000 * 10000) / 100 - 1, week % 100);
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return (calendar.get(Calendar.YEAR) * 10000) + ((calendar.get(Calendar.MONTH) + 1) * 100) + (calendar.get(Calendar.DAY_OF_MONTH));
    }
}
