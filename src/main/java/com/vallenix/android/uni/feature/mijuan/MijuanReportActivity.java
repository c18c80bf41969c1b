/*
 * Shows the report for a secret-paper exercise, routed by course prefix. After the parent loads
 * the report meta, this screen fetches the paper-wide average score and rank for the exercise. It
 * writes them into the report and saves the report through ExerciseDataProvider. Sharing is
 * disabled, detail taps open the report-detail route, and each report fragment receives the course
 * id and a URL built from coursePrefix, course id, exercise id and from.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.os.Bundle;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.data.question.report.ReportMeta;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.util.Locale;

import unnamed.ExerciseDataProvider;
import unnamed.ExerciseRouter;
import unnamed.ReportMetaApi;

@Route("/{coursePrefix}/report/mijuan")
public class MijuanReportActivity extends ReportActivity{

    private ReportMeta reportMeta;

    @Override
    protected boolean isShareEnabled() {
        return false;
    }

    @Override
    protected void loadReportMeta() throws Exception {
        super.loadReportMeta();
        // Skipped when the parent loaded no report. A ReportMetaApi failure propagates before
        // anything is saved.
        if (report != null) {
            reportMeta = new ReportMetaApi(exerciseId).syncCall(getActivity());
            report.setPaperAverageScore(reportMeta.getPaperAverageScore());
            report.setPaperScoreRank(reportMeta.getPaperScoreRank());
            ExerciseDataProvider.getInstance().saveReport(getCourseId(), report);
        }
    }

    @Override
    protected void onOpenReport(int courseId, int exerciseId, int paperId, int from, int index) {
        ExerciseRouter.openReportDetail(this, courseId, exerciseId, paperId, from);
    }

    @Override
    protected void configureFragment(BaseExerciseReportFragment fragment) {
        super.configureFragment(fragment);
        Bundle args = fragment.getArguments();
        // Adds to any arguments the parent already set instead of replacing them.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("course_id", getCourseId());
        // Locale.US keeps the %d digits ASCII on any device locale. For example, prefix x, course
        // 1, exercise 2 and from 0 give /x/report/mijuan?courseId=1&exerciseId=2&from=0.
        args.putString("url", String.format(Locale.US,
                "/%s/report/mijuan?courseId=%d&exerciseId=%d&from=%d", coursePrefix, getCourseId(), exerciseId, from));
        fragment.setArguments(args);
    }
}
