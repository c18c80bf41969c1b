/*
 * Shows the user's report for the current course. onCreate first registers the forecast view's
 * magics with the scroll view and takes the locally stored report. It then starts a loader that
 * returns this local report or fetches a remote one. If a local report exists, it also requests
 * report meta and merges that into the report. When the loader completes, showReport fills in the
 * timestamp and quiz range, the share button, the forecast view and the header tip, then sets the
 * scroll position. The nested share fragment builds its share info once and keeps it.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.data.protal.SimpleUserReportMeta;
import com.vallenix.android.uni.ui.HeaderTipView;
import com.vallenix.android.uni.ui.report.UserReportForecastView;

import unnamed.AccountManager;
import unnamed.CourseManager;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.Magic;
import unnamed.TimeFormatter;
import unnamed.Logger;
import unnamed.ShareBase;
import unnamed.ShareInfoApi;
import unnamed.ShareLoaders;
import unnamed.ImageUrlBuilder;
import unnamed.ExerciseDataProvider;
import unnamed.QuizTipHelper;
import unnamed.UserReportMetaRequest;
import unnamed.AccountException;

public class UserReportActivity extends BaseCourseActivity {

    @ViewId(R.id.report_bar)
    private TitleBar titleBar;

    @ViewId(R.id.magic_scroll_view)
    private MagicScrollView scrollView;

    @ViewId(R.id.user_report_forecast_view)
    private UserReportForecastView forecastView;

    @ViewId(R.id.text_timestamp)
    private TextView timestampView;

    @ViewId(R.id.header_tip_view)
    private HeaderTipView headerTipView;

    /**
     * Shared by the loader callback, the meta request and showReport. The loader's result replaces
     * it, and showReport always renders this field.
     */
    private SimpleUserReport report;

    public static class LoadingDataDialog extends ProgressDialogFragment {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMagics();
        // This is read before the loader starts so that getLocalData can hand it back as the
        // cached report.
        report = ExerciseDataProvider.getInstance().getLocalReport(getCourseId());
        loadReport(savedInstanceState);
        // Without a local report there is nothing to merge meta into, so the meta request is
        // skipped.
        if (report != null) {
            loadReportMeta();
        }
    }

    private void loadReportMeta() {
        try {
            new UserReportMetaRequest(getCourseId(), AccountManager.getInstance().getUserId()) {

                @Override
                protected void afterDecode(SimpleUserReportMeta meta) {
                    setMeta(meta);
                }

                protected void setMeta(SimpleUserReportMeta meta) {
                    super.afterDecode(meta);
                    if (report != null) {
                        report.set(meta);
                    }
                }
            }.call(getActivity());
        } catch (AccountException e) {
            Logger.e(this, e);
        }
    }

    private void initMagics() {
        for (Magic magic : forecastView.getMagics()) {
            scrollView.addMagic(magic);
        }
    }

    private void loadReport(Bundle savedInstanceState) {
        // Loader id 7. initLoader reuses a loader that already exists under that id, such as one
        // kept across a configuration change, instead of starting a new load.
        getSupportLoaderManager().initLoader(7,
                savedInstanceState, new DataLoaderCallback<SimpleUserReport>(){

                    @Override
                    protected void onLoadSuccess(SimpleUserReport simpleUserReport) {
                        cacheReport(simpleUserReport);
                    }

                    @Override
                    protected SimpleUserReport getLocalData() {
                        return getCachedReport();
                    }

                    @Override
                    protected SimpleUserReport getRemoteData() throws Exception {
                        return fetchReport();
                    }

                    @Override
                    protected ContextDelegate getContextDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    protected Class<? extends FbDialogFragment> getDialogClass() {
                        return null;
                    }

                    @Override
                    protected void showLoading() {
                        mContextDelegate.showDialog(LoadingDataDialog.class);
                    }

                    @Override
                    protected void hideLoading(boolean cancelled) {
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }

                    protected SimpleUserReport getCachedReport() {
                        return report;
                    }

                    protected SimpleUserReport fetchReport() throws Exception {
                        return ExerciseDataProvider.getInstance()
                                .getRemoteReport(getCourseId());
                    }

                    // The result only replaces the field. onLoadComplete then shows the field, not
                    // this argument.
                    protected void cacheReport(SimpleUserReport result) {
                        report = result;
                    }

                    @Override
                    protected void onLoadComplete() {
                        showReport(report);
                    }
                });
    }

    private void showReport(SimpleUserReport report) {
        // The update time is formatted into the timestamp string. A second line naming the quiz
        // range is added whenever the user has a quiz object, even one with id 0.
        String timestamp = getString(R.string.user_report_created_time, TimeFormatter.format(report.getUpdatedTime()));
        Quiz quiz = AccountManager.getInstance().getUserInfo().getQuiz();
        if (quiz != null) {
            timestamp += "\n" + getString(R.string.user_report_quiz_range, quiz.getName());
        }
        timestampView.setText(timestamp);

        // The share button is shown only when the report has a forecast score. Tapping it opens
        // UserReportShareFragment.
        titleBar.setRightVisible(report.hasForecastScore());
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                mContextDelegate.openFragment(UserReportShareFragment.class);
            }
        });

        forecastView.setReport(report);

        updateHeaderTip();

        // This is posted so that it runs after layout, when headerTipView has a height. A visible
        // tip is scrolled just out of view above the top; otherwise the scroll resets.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (headerTipView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, headerTipView.getHeight());
                } else {
                    scrollView.resetScroll();
                }
            }
        });
    }

    private void updateHeaderTip() {
        Quiz quiz = AccountManager.getInstance().getUserInfo().getQuiz();
        // A quiz with id 0 counts as no quiz here, so the tip stays hidden.
        boolean hasQuiz = quiz != null && quiz.getId() != 0;
        if (!hasQuiz) {
            headerTipView.setVisibility(View.GONE);
        } else {
            CourseWithConfig course = CourseManager.getInstance().getCourse(getCourseId());
            String tip = QuizTipHelper.getTip(getActivity(), quiz, course);
            // An empty tip also hides the view, so it is never shown blank.
            if (TextUtils.isEmpty(tip)) {
                headerTipView.setVisibility(View.GONE);
            } else {
                headerTipView.setTip(tip);
                headerTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class UserReportShareFragment extends ShareFragment {
        private ShareInfo shareInfo;

        @Override
        protected ShareBase.Loader createLoader(int type) {
            // The first load fetches the share info synchronously and keeps it in shareInfo, and
            // later loads reuse it. The fetch only happens when the host is a UserReportActivity;
            // with any other host, null is returned.
            return ShareLoaders.load(() -> {
                if (shareInfo != null) {
                    return shareInfo;
                } else if(getActivity() instanceof UserReportActivity) {
                    int courseId = ((UserReportActivity)getActivity()).getCourseId();
                    shareInfo = ShareInfoApi.create(courseId).syncCall(getFbActivity());
                    // The share image URL is built from the course id and the shared id that the
                    // server returned.
                    shareInfo.setImageUrl(ImageUrlBuilder.build(courseId, shareInfo.getSharedId()));
                    return shareInfo;
                } else {
                    return null;
                }
            }, type);
        }
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The timestamp view gets themed background and text colors on top of the base theme.
        getThemePlugin().
                setBackground(timestampView, R.color.bg_report_timestamp).
                setTextColor(timestampView, R.color.text_report_timestamp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }
}
