/*
 * Lists the user's forecast jam enrollments and lets them act on each one. Every resume starts a
 * background load of the enrollments and the running forecast jams. The results are stored in
 * enroll and runningJams, and then showData draws them. showData keeps only some statuses and
 * copies each running jam's delta time onto its matching enrollment before filling the adapter. A
 * row's submit button enrolls directly, opens the exercise or opens the jam. A successful
 * enrollment calls loadData again, so the list picks up the new status.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.forecast.view.ForecastListItemView;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.pdfrender.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.BaseListAdapter;
import unnamed.EnrollRequest2;
import unnamed.ForecastNavigator;
import unnamed.JamEnrollRequest;
import unnamed.MkdsQuestionNavigator;
import unnamed.NetworkException;
import unnamed.RunningJamsCache;
import unnamed.StringUtils2;
import unnamed.ToastUtils2;

public class ForecastListActivity extends BaseActivity {

    @ViewId(R.id.forecast_list)
    private ListViewWithLoadMore listView;

    @ViewId(R.id.title_bar)
    TitleBar titleBar;

    @ViewId(R.id.main_container)
    private ViewGroup mainContainer;

    /**
     * Holds the last loaded enrollments and running jams; onPostExecute replaces both together and
     * may set them to null, and showData reads them.
     */
    private EnrollMetaAdapter adapter;
    private JamEnroll enroll;
    private RunningJams runningJams;
    /**
     * The only load that counts; starting a new load asks this one to cancel and then replaces the
     * reference.
     */
    private AsyncTask loadTask;
    /**
     * Taken from the "from" intent extra and passed unchanged to the exercise navigator when a row
     * opens an exercise.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent runs before any view exists, so from is already set by the time a row can be
        // clicked.
        readIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes statuses and countdowns each time the user
        // comes back, for example from an exercise or the records screen.
        loadData();
    }

    public void readIntent() {
        from = getIntent().getStringExtra("from");
    }

    private void initViews() {
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                ForecastNavigator.navigateToRecords(getActivity());
            }
        });
        adapter = new EnrollMetaAdapter(getActivity());
        listView.setAdapter(adapter);
        // The whole list comes from a single request, so load-more is marked finished from the
        // start.
        listView.setLoadFinished();
        listView.setDivider(null);
    }

    private void loadData() {
        // Asks any earlier load to cancel so two overlapping loads don't both write the shared
        // fields.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new com.vallenix.pdfrender.AsyncTask<Void, Void, Boolean>() {
            // Results stay in the task until onPostExecute, so the activity fields are only
            // written on the UI thread.
            private JamEnroll loadedEnroll;
            private RunningJams loadedJams;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    JamEnrollRequest request = new JamEnrollRequest();
                    // If this request throws, the cache call below is skipped and both results
                    // stay null.
                    loadedEnroll = request.syncCall(getActivity());
                    loadedJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
                } catch (NetworkException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Network and API errors are only printed here. The result reports whether both
                // enroll and runningJams were loaded by this task.
                return loadedEnroll != null && loadedJams != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Both fields are overwritten even when loading failed, so a failed reload drops
                // the old data and showData falls through to the empty tip.
                enroll = loadedEnroll;
                runningJams = loadedJams;
                if (!result.booleanValue()) {
                    ToastUtils2.show(getString(R.string.interview_training_get_calendar_fail));
                }
                showData();
            }
        }.execute();
    }

    private void showData() {
        // The empty state is shown if either source is missing or has no entries, since rows
        // without running jams would have no delta time.
        if (enroll == null || enroll.getMetas() == null || enroll.getMetas().size() == 0 ||
                runningJams == null || runningJams.getForecastRunning() == null || runningJams.getForecastRunning().size() == 0) {
            showEmpty();
            return;
        }

        List<JamEnrollMeta> metas = new ArrayList<JamEnrollMeta>();
        // Only statuses 10, 11, 12, 13 and 20 are listed; for example, a meta with status 21 is
        // dropped, and if none remain the empty tip is shown.
        for (JamEnrollMeta meta : enroll.getMetas()) {
            int status = meta.getStatus();
            switch (status) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 20:
                    metas.add(meta);
                    break;
                default:
                    break;
            }
        }

        if (metas.size() == 0) {
            showEmpty();
            return;
        }

        // Matches by id. A kept meta with jamId 5 takes the delta time of the running jam whose id
        // is 5, and the last match wins if there are several. Metas with no match keep their
        // current value. The meta objects inside enroll are changed in place.
        for (JamEnrollMeta meta : metas) {
            for (RunningJam runningJam : runningJams.getForecastRunning()) {
                if (meta.getJamId() == runningJam.getId()) {
                    meta.setDeltaTime(runningJam.getDeltaTime());
                }
            }
        }

        // Removes any empty tip left over from an earlier showEmpty.
        ToastUtils2.hideTip(mainContainer);
        listView.setVisibility(View.VISIBLE);
        adapter.setItems(metas);

        String desc = enroll.getJamDesc();
        if (!StringUtils2.isEmpty(desc)) {
            // 添加底部描述
            ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.list_mkds_list_footer, null);
            TextView tvDesc = (TextView) footer.findViewById(R.id.mkds_desc);
            tvDesc.setText(desc);

            // 避免 add 多次
            adapter.removeFooter();
            adapter.addFooter(footer);
        }

        // The header is also removed and re-added on each call, because showData runs after every
        // load.
        View header = getLayoutInflater().inflate(R.layout.list_mkds_list_header, null);
        adapter.removeHeader();
        adapter.addHeader(header);

        // Notified last, after the items, footer and header have all been replaced.
        adapter.notifyDataSetChanged();

    }

    /**
     * Hides the list and shows the forecast-empty tip inside mainContainer.
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        ToastUtils2.showTip(mainContainer, getString(R.string.forecast_empty));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forecast_list;
    }

    /**
     * Shows a loading dialog, then sends the enroll request for jamId. On success it reloads the
     * list, so the row shows its new status.
     */
    private void enrollJam(int jamId, final JamEnrollMeta meta) {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new EnrollRequest2(jamId) {

            @Override
            protected void onSuccess(Void rsp) {
                super.onSuccess(rsp);
                loadData();
            }

            @Override
            protected boolean onHttpStatusException(ApiStatusException e) {
                // For 403 and 404 it shows a specific toast and returns true; every other status
                // code goes to the base handler.
                switch (e.getStatusCode()) {
                    case 403:
                        Toast.makeText(getActivity(), R.string.mkds_enroll_fail_expired, Toast.LENGTH_SHORT).show();
                        return true;
                    case 404:
                        Toast.makeText(getActivity(), R.string.mkds_enroll_fail_not_exists, Toast.LENGTH_SHORT).show();
                        return true;
                    default:
                        break; // 其他错误按照通用错误码处理.
                }
                return super.onHttpStatusException(e);
            }


            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                Toast.makeText(getActivity(), R.string.mkds_enroll_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog that enrollJam showed before the request.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());

    }

    /**
     * Adapts the filtered JamEnrollMeta list. Each row is a ForecastListItemView bound to one
     * meta.
     */
    public class EnrollMetaAdapter extends BaseListAdapter<JamEnrollMeta> {

        public EnrollMetaAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_mkds_list_item;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View interiorView, ViewGroup footerView) {
            return new ForecastListItemView(getActivity());
        }

        @Override
        protected void bindItemView(final int position, View view) {
            ((ForecastListItemView) view).bind(getItem(position));
            TextView btnPosition = ((ForecastListItemView) view).getBtnPosition();
            Button btnSubmit = ((ForecastListItemView) view).getBtnSubmit();
            // The position label is display-only; only the submit button reacts to clicks.
            btnPosition.setClickable(false);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meta is read again at click time using the bound position, rather than
                    // kept from bind time.
                    JamEnrollMeta meta = getItem(position);
                    int status = meta.getStatus();
                    // Status 10 with enroll mode 0 or 1 enrolls in place, and mode 2 or 3 opens
                    // the exercise. Status 13 or 20 opens the jam. Statuses 11 and 12, and any
                    // other modes, do nothing on click.
                    if (status == 10) {
                        switch (meta.getEnrollMode()) {
                            case 0:
                            case 1:
                                enrollJam(meta.getJamId(), meta);
                                break;
                            case 2:
                            case 3:
                                if (getItem(position).getJamEnrollPosition() != null) {
                                }
                                MkdsQuestionNavigator.navigateToExercise(getActivity(),
                                        meta.getJamId(),
                                        meta.getSubject(),
                                        meta.getStatus(),
                                        meta.getEnrollMode(),
                                        from,
                                        2);
                                break;
                        }
                    } else if (status == 13 || status == 20) {
                        ForecastNavigator.navigateToJam(getActivity(), meta.getJamId());
                    }
                }
            });
        }
    }
}
