/*
 * Shows an exercise report for a homework by loading the homework-specific report next to the base
 * exercise report and handing both to a HomeworkReportFragment. The homework id comes from the
 * route parameter or the intent extra, and -1 means none. With no homework id, only the base
 * report is loaded and waited for.
 */
package com.vallenix.android.uni.feature.homework.activity;

import android.os.Bundle;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.feature.homework.data.HomeworkReport;
import com.vallenix.android.uni.feature.homework.fragment.HomeworkReportFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

import unnamed.ApiException;
import unnamed.HomeworkReportApi;
import unnamed.NetworkException;

@Route("/{coursePrefix}/report/homework")
public class HomeworkReportActivity extends ReportActivity {
    @RequestParam
    private long homeworkId;

    private HomeworkReport report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // When an intent exists its extra sets the id, falling back to -1 when the extra is
            // absent.
            homeworkId = getIntent().getLongExtra("id.homework", -1);
        }
    }

    @Override
    protected boolean isReportReady() {
        // Waits for the homework report, when a homework id is known, as well as the base report.
        return (-1 == homeworkId || report != null) && super.isReportReady();
    }

    @Override
    protected BaseExerciseReportFragment createFragment() {
        HomeworkReportFragment fragment = new HomeworkReportFragment();
        // report can still be null here when no homework id is set.
        fragment.setReport(report);
        return fragment;
    }

    @Override
    protected void loadReport() throws Exception {
        super.loadReport();
        if (-1 != homeworkId) {
            try {
                // A failed fetch is only logged and report stays null; with a homework id set,
                // isReportReady then keeps returning false.
                report = new HomeworkReportApi(homeworkId).syncCall(getActivity());
            } catch (ApiException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (NetworkException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected void prepareFragment(BaseExerciseReportFragment fragment) {
        super.prepareFragment(fragment);
        // Keeps any arguments the base class already set and creates a bundle only when there are
        // none.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt("course_id", getCourseId());
        // e.g. prefix "x", course 3, exercise 50, from 11 and homework 7 give
        // "/x/report/homework?courseId=3&exerciseId=50&from=11&homeworkId=7"; Locale.US keeps the
        // numbers in ASCII digits whatever the device locale.
        bundle.putString("url", String.format(Locale.US, "/%s/report/homework?courseId=%d&exerciseId=%d&from=%d&homeworkId=%d",
                coursePrefix, getCourseId(), exerciseId, from, homeworkId));

        fragment.setArguments(bundle);
    }
}
