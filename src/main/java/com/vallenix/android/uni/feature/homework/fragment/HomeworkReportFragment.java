package com.vallenix.android.uni.feature.homework.fragment;

import android.view.View;

import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.homework.data.HomeworkReport;
import com.vallenix.android.uni.fragment.ExerciseReportQuickFragment;
import com.vallenix.android.uni.ui.report.QuickReportHeader;

/**
 * The practice report of a homework, with the chart of how the class scored under its answer card.
 */
public class HomeworkReportFragment extends ExerciseReportQuickFragment {
    private HomeworkReport report;

    public void setReport(HomeworkReport report) {
        this.report = report;
    }

    @Override
    protected String getTitle() {
        return "作业报告";
    }

    @Override
    public View createHeaderView(ExerciseReport exerciseReport) {
        View header = super.createHeaderView(exerciseReport);
        ((QuickReportHeader) header).bindDiagram(exerciseReport, report);
        return header;
    }
}
