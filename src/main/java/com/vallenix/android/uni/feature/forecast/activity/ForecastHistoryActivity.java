/*
 * Lists a user's forecast reports, loading them on a background task when the screen is created.
 * The task reads running jams from a cache, may fetch reports still in progress, and refreshes the
 * report cache when its user version is stale, adding all reports to the reports field. Back on
 * the main thread, a failure closes the screen with a toast; otherwise the adapter shows a header
 * and footer around the rows, or an empty-state toast appears when there are none. Tapping a row
 * opens that report by course id and report id.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.feature.forecast.view.ForecastHistoryItemView;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.pdfrender.AsyncTask;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.AppDelegate;
import unnamed.BaseListAdapter;
import unnamed.ForecastNavigator;
import unnamed.ForecastReportCache;
import unnamed.ForecastReportsRequest;
import unnamed.JamReportRequest;
import unnamed.LabelCache;
import unnamed.NetworkException;
import unnamed.RunningJamsCache;
import unnamed.ToastUtils2;

public class ForecastHistoryActivity extends BaseActivity {

    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(com.vallenix.android.it.R.id.main_container)
    private ViewGroup mainContainer;

    /**
     * Inflated once without a parent and attached to the adapter only when there is at least one
     * report.
     */
    private ViewGroup headerView;
    private ViewGroup footerView;

    private RunningJams runningJams;
    /**
     * Running reports come first, followed by the cached reports, and the list is then given to
     * the adapter by refreshList.
     */
    private List<MkdsReportBrief> reports = new ArrayList<>();
    private AsyncTask loadTask;
    private ForecastReportAdapter adapter;

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_forecast_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so a pending result does not refresh a finished screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(com.vallenix.android.it.R.layout.list_with_load_more_header, null);
        footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(com.vallenix.android.it.R.layout.list_with_load_more_footer, null);
        adapter = new ForecastHistoryActivity.ForecastReportAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ForecastNavigator.open(getActivity(), adapter.getItem(i).getCourseId(),
                        adapter.getItem(i).getId());
            }
        });
    }

    private void loadData() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] param) {
                try {
                    // Without running jam data the load counts as failed and the screen closes.
                    runningJams = RunningJamsCache.getInstance().load(null);
                    if (runningJams == null) {
                        return false;
                    }

                    ForecastReportCache reportCache = ForecastReportCache.getInstance();

                    // A label version different from the label cache's triggers a synchronous
                    // local broadcast, so its receivers run on this worker thread before loading
                    // goes on.
                    if (runningJams.getLabelVersion() != LabelCache.getInstance().getLabelVersion()) {
                        LocalBroadcastManager.getInstance(AppDelegate.getInstance().getContext()).sendBroadcastSync(
                                new Intent("label.version.change"));
                    }

                    // whether any running forecast is in status 1022
                    boolean isForecastRunning = false;
                    // Status 1022 on any running forecast is enough to fetch in-progress reports;
                    // the loop stops at the first match.
                    for (RunningJam jam : runningJams.getForecastRunning()) {
                        if (jam.getStatus() == 1022) {
                            isForecastRunning = true;
                            break;
                        }
                    }

                    if (isForecastRunning) {
                        ForecastReportsRequest runningReportRequest =
                                new ForecastReportsRequest();
                        List<MkdsReportBrief> runningReports =
                                runningReportRequest.syncCall(null);
                        if (runningReports == null) {
                            return false;
                        }
                        // Each in-progress report is flagged as waiting and added ahead of the
                        // cached ones.
                        for (MkdsReportBrief runningReport : runningReports) {
                            runningReport.setHasWaiting(true);
                            reports.add(runningReport);
                        }
                    }

                    // The report cache is refreshed only when its user version differs from the
                    // one in the running jam data; the request passes the cached version, and the
                    // reply is saved with its new user version and the current label version.
                    if (runningJams.getForecastUserVersion() != reportCache.getUserVersion()) {
                        JamReportRequest jamReportRequest =
                                new JamReportRequest(reportCache.getUserVersion());
                        JamReportBrief jamReportBrief = jamReportRequest.syncCall(null);
                        if (jamReportBrief == null) {
                            return false;
                        }
                        reportCache.save(
                                jamReportBrief.getJamBriefReports(),
                                jamReportBrief.getUserVersion(),
                                runningJams.getLabelVersion()
                        );
                    }
                    // Cached reports are appended whether or not a refresh happened.
                    reports.addAll(reportCache.getReports());
                } catch (NetworkException e) {
                    e.printStackTrace();
                    // Network and API errors both map to false, which closes the screen after a
                    // toast.
                    return false;
                } catch (ApiException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The task is untyped, so the result is cast back to the Boolean returned above.
                handleResult((Boolean) result);
            }

            protected void handleResult(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // On failure the screen is finished; refreshList still runs afterwards on the
                // current reports.
                if (!isSuccess) {
                    ToastUtils2.show(getActivity(), getString(com.vallenix.android.it.R.string.interview_training_get_calendar_fail));
                    finish();
                }
                refreshList();
            }
        };
        loadTask.execute();
    }

    private void refreshList() {
        // With no reports, header and footer are removed, the list is hidden and the empty tip is
        // shown as a toast in the main container.
        if (reports == null || reports.size() == 0) {
            adapter.removeHeaderView();
            adapter.removeFooterView();
            showEmptyState();
            return;
        }
        // The header goes in at index 0 so it sits above the first report.
        adapter.addHeaderView(0, headerView);
        adapter.addFooterView(footerView);
        adapter.setData(reports);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        ToastUtils2.show(mainContainer, getString(com.vallenix.android.it.R.string.forecast_history_empty));
    }


    public static class ForecastReportAdapter extends BaseListAdapter<MkdsReportBrief> {
        public ForecastReportAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return com.vallenix.android.it.R.layout.view_item_forecast_history;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View view, ViewGroup viewGroup) {
            // Rows are built in code as ForecastHistoryItemView, one per call, and filled in
            // bindItemView.
            return new ForecastHistoryItemView(context);
        }

        @Override
        protected void bindItemView(int pos, View view) {
            ForecastHistoryItemView itemView = (ForecastHistoryItemView) view;
            itemView.bind(getItem(pos));
        }
    }
}
