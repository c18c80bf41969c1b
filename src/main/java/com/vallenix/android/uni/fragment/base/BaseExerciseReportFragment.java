package com.vallenix.android.uni.fragment.base;

import android.content.Context;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.AnswerItem;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.CourseManager;
import unnamed.NetworkException;
import unnamed.ShareBase;
import unnamed.ShareInfoRequest;
import unnamed.ShareLoaders;
import unnamed.ThemeRegistry;
import unnamed.ToastUtils2;

/**
 * An exercise report page about one course. Its screen (a {@link ReportDelegate}) loads the
 * report and hands it over; the page shows it once it is created, and shares it from its title
 * bar's right button.
 */
public class BaseExerciseReportFragment extends BaseCourseFragment {

    /** The report screen as its pages see it. */
    public interface ReportDelegate {
        /** The loaded report, or null. */
        ExerciseReport getReport();

        default ExerciseReport getExerciseReport() {
            return getReport();
        }

        /** The answer-card item of a question: its index and graded status. */
        AnswerItem.AnswerItemModel getAnswerItem(int index);

        /** Opens the solution of a question. */
        void onAnswerItemClick(int index);

        /** Opens the solutions of all questions, or of the wrong ones only. */
        void onSolutionClick(boolean wrongOnly);

        /** Whether the report may be shared. */
        boolean canShare();
    }

    protected ReportDelegate reportDelegate;
    /** The same screen, under the name the report pages use. */
    protected ReportDelegate reportHolder;
    /** The report shown (exerciseReport is the same). */
    protected ExerciseReport exercise;
    protected ExerciseReport exerciseReport;
    /** The loading dialog of the page, up until the report is shown. */
    protected final LoadingController loadingController = new LoadingController();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reportDelegate = (ReportDelegate) context;
        reportHolder = reportDelegate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (reportDelegate.getReport() != null) {
            onReportLoaded(reportDelegate.getReport());
        }
    }

    /**
     * The course's prefix: the "coursePrefix" argument, else the "coursePrefix" extra of the
     * screen's intent (its route's path variable).
     */
    protected String getCoursePrefix() {
        if (getArguments() != null && getArguments().containsKey("coursePrefix")) {
            return getArguments().getString("coursePrefix");
        }
        return getActivity() == null ? null : getActivity().getIntent().getStringExtra("coursePrefix");
    }

    /** The current course set's prefix (shared report pages are addressed under it). */
    protected String getCourseSet() {
        return CourseManager.getInstance().getCourseSet();
    }

    /** Shows the report; subclasses that bind their views in here call this first. */
    protected void onReportLoaded(ExerciseReport report) {
        exercise = report;
        exerciseReport = report;
        renderReport();
    }

    /** Shows the report kept. */
    protected void renderReport() {
        showExerciseReport(exerciseReport);
    }

    /** Binds the page's views to a report. */
    protected void showExerciseReport(ExerciseReport report) {
    }

    /** The name the page is logged under when it shows. */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logEvent(getActivity(), "page_show_" + getPageName());
    }

    /** The themes (THEME ordinals) the page is drawn for besides the default one; none by default. */
    protected int[] getSupportedThemeIds() {
        return new int[0];
    }

    /** The page follows the current theme when it is drawn for it. */
    @Override
    public boolean isThemeEnable() {
        int current = getThemePlugin().getCurrentTheme().ordinal();
        for (int id : getSupportedThemeIds()) {
            if (id == current) {
                return true;
            }
        }
        return super.isThemeEnable();
    }

    /** The colours of the report's charts in the current theme. */
    protected int[] getChartColors() {
        return ThemeRegistry.getInstance().getColors();
    }

    /** The title bar's right button: shares the report. */
    protected void onRightButtonClick() {
        share();
    }

    /** Opens the share dialog of the report when its screen allows it. */
    protected void share() {
        if (!reportDelegate.canShare()) {
            ToastUtils2.toast(getActivity(), getString(com.vallenix.android.it.R.string.report_share_disabled));
            return;
        }
        ReportShareFragment fragment = contextDelegate.openFragment(ReportShareFragment.class);
        fragment.setTargetFragment(this, 0);
    }

    /** What is shared of the report to a share target type; runs in the background. */
    protected ShareInfo loadShareInfo(int type) throws NetworkException, ApiException {
        return createShareInfo(type);
    }

    /** By default the share the server makes of the exercise. */
    protected ShareInfo createShareInfo(int type) throws ApiException {
        try {
            return ShareInfoRequest.create(CourseManager.getInstance().getCoursePrefix(getCourseId()),
                    exercise.getExerciseId()).syncCall(getFbActivity());
        } catch (NetworkException e) {
            throw new ApiException("share info not loaded: " + e.getMessage(), e);
        }
    }

    /** The page a share links to: by default the one the server gave. */
    protected String getShareUrl(ShareInfo shareInfo) {
        return shareInfo.getJumpUrl();
    }

    /** The text sent with a share: the description and the link; null leaves the share's own. */
    protected String getShareText(ShareInfo shareInfo) {
        return shareInfo.getDescription() + " " + shareInfo.getJumpUrl();
    }

    /** The share info of a target type with its link, and a text when it has none. */
    private ShareInfo prepareShareInfo(int type) throws NetworkException, ApiException {
        ShareInfo shareInfo = loadShareInfo(type);
        shareInfo.setJumpUrl(getShareUrl(shareInfo));
        String text = shareInfo.getText() == null ? getShareText(shareInfo) : null;
        if (text != null) {
            shareInfo.setText(text);
        }
        return shareInfo;
    }

    /** The loading dialog of the page's screen. */
    protected class LoadingController {
        public void setLoading(boolean loading) {
            if (loading) {
                contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
            } else {
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }
    }

    /** The share dialog of the report page that opened it (its target fragment). */
    public static class ReportShareFragment extends ShareFragment {

        @Override
        protected ShareBase.Loader createLoader(int type) {
            final BaseExerciseReportFragment page = (BaseExerciseReportFragment) getTargetFragment();
            return ShareLoaders.load(() -> page.prepareShareInfo(type), type);
        }
    }
}
