package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

/**
 * The top of a paper report page, filled from the exercise report by the kind of report shown.
 */
public abstract class ReportHeader extends FbLinearLayout {

    public ReportHeader(Context context) {
        super(context);
    }

    public ReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colours its charts are drawn in. */
    protected int[] chartColors;

    public abstract void bind(ExerciseReport report);

    public void setChartColors(int[] colors) {
        chartColors = colors;
    }
}
