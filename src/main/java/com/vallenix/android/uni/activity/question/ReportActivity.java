package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.ExerciseReportPaperFragment;
import com.vallenix.android.uni.fragment.ExerciseReportQuickFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;

import java.util.Locale;

import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ExerciseDataProvider;
import unnamed.Router;
import unnamed.ToastUtils2;

/**
 * The report of a handed-in exercise: loads it (GET /courses/{courseId}/exercises/{id}/report) in
 * the background and shows it in the practice page or, for a paper, the paper page. An answer-card
 * item or a solution button opens the solutions.
 */
@Route("/{coursePrefix}/report/exercise")
public class ReportActivity extends BaseCourseActivity implements BaseExerciseReportFragment.ReportDelegate {
    @RequestParam
    protected int exerciseId;
    /** Where the report was opened from (21: a page that must not share it). */
    @RequestParam
    protected int from;
    protected ExerciseReport report;

    @ViewId(R.id.report_container)
    private ViewGroup container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(0, null, new DataLoaderCallback<ExerciseReport>() {
            @Override
            protected ContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
                return LoadingDataDialog.class;
            }

            @Override
            protected ExerciseReport getLocalData() {
                return isReportReady() ? report : null;
            }

            @Override
            protected ExerciseReport getRemoteData() throws Exception {
                loadReport();
                loadReportMeta();
                return isReportReady() ? report : null;
            }

            @Override
            protected void onLoadFinished(boolean success) {
                if (!success) {
                    ToastUtils2.showTip(container, getString(R.string.report_load_failed));
                }
            }

            @Override
            protected void onLoadComplete() {
                showReport();
            }
        });
    }

    /** Loads the report; runs in the background. */
    protected void loadReport() throws Exception {
        report = ExerciseDataProvider.getInstance().getExerciseReport(getCourseId(), exerciseId);
    }

    /** Loads what the report is shown with besides; the exercise report itself holds all it needs. */
    protected void loadReportMeta() throws Exception {
    }

    /** Whether everything the report page shows has arrived. */
    protected boolean isReportReady() {
        return report != null;
    }

    /** Adds the report page once; a page kept over a restart keeps its place. */
    private void showReport() {
        if (getSupportFragmentManager().findFragmentById(R.id.report_container) == null) {
            BaseExerciseReportFragment fragment = createFragment();
            configureFragment(fragment);
            getSupportFragmentManager().beginTransaction().add(R.id.report_container, fragment).commitAllowingStateLoss();
        }
    }

    /** The practice page for a practice, the paper page for a paper. */
    protected BaseExerciseReportFragment createFragment() {
        return report.getType() == 0 ? new ExerciseReportQuickFragment() : new ExerciseReportPaperFragment();
    }

    protected void configureFragment(BaseExerciseReportFragment fragment) {
        prepareFragment(fragment);
    }

    /** Gives the page the course and where the report was opened from. */
    protected void prepareFragment(BaseExerciseReportFragment fragment) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putString("coursePrefix", coursePrefix);
        args.putInt("course_id", getCourseId());
        args.putInt("from", from);
        fragment.setArguments(args);
    }

    protected boolean isShareEnabled() {
        return from != 21;
    }

    /** Opens the solution of the question at index (step by step through the exercise). */
    protected void onOpenReport(int courseId, int exerciseId, int paperId, int from, int index) {
        openSolution(String.format(Locale.US, "/%s/exercise/%d/solution?courseId=%d&index=%d&from=%d",
                coursePrefix, exerciseId, courseId, index, from));
    }

    private void openSolution(String path) {
        if (!Router.getInstance().open(this, path)) {
            ToastUtils2.toast(this, getString(R.string.report_solution_unavailable));
        }
    }

    // ---- ReportDelegate

    @Override
    public ExerciseReport getReport() {
        return report;
    }

    @Override
    public AnswerItem.AnswerItemModel getAnswerItem(int index) {
        AnswerItem.JudgeItemModel item = new AnswerItem.JudgeItemModel(index);
        AnswerReport[] answers = report.getAnswers();
        if (answers != null && index < answers.length) {
            item.setState(answers[index].getStatus());
        }
        return item;
    }

    @Override
    public void onAnswerItemClick(int index) {
        onOpenReport(getCourseId(), exerciseId, report.getPaperId(), from, index);
    }

    @Override
    public void onSolutionClick(boolean wrongOnly) {
        openSolution(String.format(Locale.US, "/%s/exercise/%d/solution?courseId=%d&wrongOnly=%b&from=%d",
                coursePrefix, exerciseId, getCourseId(), wrongOnly, from));
    }

    @Override
    public boolean canShare() {
        return isShareEnabled();
    }
}
