/*
 * Reuses the mock-exam report screen for forecast reports, swapping in a forecast-specific bar
 * title, header labels and share text. Instances are built through newInstance, which stores the
 * exam, its position report and the full-report flag as fragment arguments so they survive the
 * fragment being recreated.
 */
package com.vallenix.android.uni.feature.forecast.ui;

import android.os.Bundle;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.fragment.MkdsReportFragment;

import unnamed.TimeFormatter;

public class ForecastReportFragment extends MkdsReportFragment {

    public static ForecastReportFragment newInstance(final Jam jam, final JamPositionReport report, boolean isFullReport) {
        final ForecastReportFragment fragment = new ForecastReportFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("mkds.data", jam);
        bundle.putParcelable("mkds.position.score", report);
        bundle.putBoolean("is.full.report", isFullReport);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getReportBarTitle() {
        return R.string.forecast_report_bar_title;
    }

    @Override
    public void bindTitle(final Jam jam) {
        // When the header view or the exam is not available yet, the header is left unchanged.
        if (headerTitleView != null && jam != null) {
            headerTitleView.getTitleLabelView().setText(R.string.forecast_report_title_tip);
            headerTitleView.getTitleText().setText(jam.getSubject());
            headerTitleView.getTimeLabelView().setText(R.string.forecast_report_time);
            // The time line shows the exam's span from start time to end time as formatted by
            // TimeFormatter.
            headerTitleView.getTimeText().setText(TimeFormatter.formatTimeRange(jam.getStartTime(), jam.getEndTime()));
        }
    }

    @Override
    public String getShareTitle() {
        // With no arguments, String.format simply returns the fixed share text.
        return String.format("我在示例题库进行了估分，晒晒我的估分报告");
    }
}
