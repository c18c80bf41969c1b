/*
 * Loads the user's mock-exam states each time the screen resumes and lets each row's button act on
 * them. The load runs RxApi.get on an AsyncTask background thread; back on the main thread the
 * result fills the description and the adapter, or a toast explains why nothing was shown. A
 * button tap goes to onSubmitClick, which chooses by the row's status between enrolling in place,
 * the navigator's exercise, sitting or report screens, or nothing. enroll shows a loading dialog
 * around EnrollRequest2, and on success drops the cached enrolment state and reloads, so the rows
 * show the new status.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsListItemView;

import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.BaseListAdapter;
import unnamed.EnrollRequest2;
import unnamed.EnrollStateManager;
import unnamed.MkdsQuestionNavigator;
import unnamed.RxApi;
import unnamed.ToastUtils2;

/**
 * The mock exams' sign-up: the current mock exams (GET /jams/enrolls) with the user's state of
 * each. A row's button enrols (with a position for exams that ask for one), enters a running
 * exam, or opens a report that is out. Reloaded whenever the screen comes back.
 */
public class MkdsListActivity extends BaseActivity {
    @ViewId(R.id.mkds_list)
    private ListView listView;
    @ViewId(R.id.mkds_list_desc)
    private TextView descView;

    private JamAdapter adapter;
    private String from;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mkds_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed unchanged to the navigator for statuses 10 to 12; it may be null.
        from = getIntent().getStringExtra("from");
        adapter = new JamAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the states after returning from an exam,
        // an enrolment or a report.
        loadData();
    }

    private void loadData() {
        new AsyncTask<Void, Void, JamEnroll>() {
            @Override
            protected JamEnroll doInBackground(Void... params) {
                // Every exception becomes null, which onPostExecute reports as a load failure.
                try {
                    return RxApi.get(ApiUrls.build("/jams/enrolls"), null, JamEnroll.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JamEnroll enroll) {
                // The request may outlive the screen; a finishing activity's views are left alone.
                if (isFinishing()) {
                    return;
                }
                // Null shows the load-failed toast, a missing or empty list the no-exam toast; in
                // both cases the rows already shown stay as they were.
                if (enroll == null || enroll.getMetas() == null || enroll.getMetas().isEmpty()) {
                    ToastUtils2.show(getString(enroll == null ? R.string.mkds_load_failed : R.string.jam_empty));
                    return;
                }
                descView.setText(enroll.getJamDesc());
                adapter.setItems(enroll.getMetas());
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void onSubmitClick(JamEnrollMeta meta) {
        // For example, status 10 with enrollMode 0 or 1 enrols at once, while status 10 with
        // enrollMode 2 goes to the navigator's exercise screen, as 11 and 12 always do.
        switch (meta.getStatus()) {
            case 10:
                if (meta.getEnrollMode() < 2) {
                    enroll(meta.getJamId());
                } else {
                    MkdsQuestionNavigator.navigateToExercise(this, meta.getJamId(), meta.getSubject(), meta.getStatus(),
                            meta.getEnrollMode(), from, 1);
                }
                break;
            case 11:
            case 12:
                MkdsQuestionNavigator.navigateToExercise(this, meta.getJamId(), meta.getSubject(), meta.getStatus(),
                        meta.getEnrollMode(), from, 1);
                break;
            // Status 20 opens the sitting, the state in which MkdsQuestionActivity builds the
            // exercise.
            case 20:
                MkdsQuestionNavigator.toJamExercise(this, meta.getCourseId(), meta.getJamId());
                break;
            case 1022:
                MkdsQuestionNavigator.toJamReport(this, meta.getCourseId(), meta.getJamId());
                break;
            // Any other status leaves the tap without effect.
            default:
                break;
        }
    }

    /** Enrols in an exam that asks for no position, then shows the list anew. */
    private void enroll(int jamId) {
        // Dismissed in onFinish below, whichever way the request ends.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new EnrollRequest2(jamId) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                // The cached enrolment state is invalidated before reloading, so later readers of
                // EnrollStateManager fetch it again instead of using the old copy.
                EnrollStateManager.getInstance().invalidate();
                loadData();
            }

            @Override
            protected boolean onHttpStatusException(ApiStatusException e) {
                // 403 shows the expired message and 404 the no-such-exam message; returning true
                // keeps them from the base handling, while every other status code goes to super.
                if (e.getStatusCode() == 403 || e.getStatusCode() == 404) {
                    ToastUtils2.show(getString(e.getStatusCode() == 403 ? R.string.mkds_enroll_fail_expired
                            : R.string.mkds_enroll_fail_not_exists));
                    return true;
                }
                return super.onHttpStatusException(e);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.show(getString(R.string.mkds_enroll_fail));
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(this);
    }

    private class JamAdapter extends BaseListAdapter<JamEnrollMeta> {

        JamAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // A new row view is made on every call; convertView is not reused here.
            return new MkdsListItemView(context);
        }

        @Override
        protected void bindItemView(int position, View view) {
            final JamEnrollMeta meta = getItem(position);
            MkdsListItemView itemView = (MkdsListItemView) view;
            itemView.bind(meta);
            // The listener is set again on every bind, so a reused row view acts on the exam it
            // now shows.
            itemView.getBtnSubmit().setOnClickListener(v -> onSubmitClick(meta));
        }
    }
}
