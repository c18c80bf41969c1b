/*
 * Draws horizontal bars over a fixed background colour, one bar per report. Each bar starts at the
 * left padding and has a width proportional to its answer count over the total. setReports, or
 * setReport for a single report, stores the data and invalidates the view. onDraw then paints the
 * bars in array order, so later bars overlap earlier ones. Each bar's colour is picked by the
 * report's count from a seven-entry table that is loaded when the view is built.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.sikao.ProgressReport;

import unnamed.CollectionUtils;

public class QuestionCountProgress extends View {
    private ProgressReport[] reports;
    private int totalCount;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;

    public QuestionCountProgress(Context context) {
        super(context);
        initView();
    }

    public QuestionCountProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuestionCountProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.color.bg_answer_progress);
        // Seven colours: counts of 7 and more share the last one.
        colors = new int[7];
        initColors();
    }

    private void initColors() {
        colors[0] = getResources().getColor(R.color.progress_1);
        colors[1] = getResources().getColor(R.color.progress_2);
        colors[2] = getResources().getColor(R.color.progress_3);
        colors[3] = getResources().getColor(R.color.progress_4);
        colors[4] = getResources().getColor(R.color.progress_5);
        colors[5] = getResources().getColor(R.color.progress_6);
        colors[6] = getResources().getColor(R.color.progress_7);
    }

    public void setReports(int totalCount, ProgressReport[] reports) {
        this.totalCount = totalCount;
        this.reports = reports;
        invalidate();
    }

    public void setReport(int totalCount, ProgressReport report) {
        setReports(totalCount, new ProgressReport[]{report});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no reports, or with a total of zero or less, only the background shows, and the
        // division below is never reached.
        if (CollectionUtils.isEmpty(reports) || totalCount <= 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Despite its name, this is the bottom edge in view coordinates, not a padding size.
        int paddingBottom = getHeight() - getPaddingBottom();
        int paddingWidth = getWidth() - paddingLeft - getPaddingRight();

        for (ProgressReport report : reports) {
            // For example, a content width of 300, an answer count of 30 and a total of 100 end
            // the bar 90 pixels past the left padding.
            int stopX = (int) (paddingWidth * ((double) report.getAnswerCount() / totalCount)) + paddingLeft;

            // Counts above seven use the last colour (a count of 9 picks index 6). The count must
            // be at least 1, or the index becomes negative.
            paint.setColor(colors[Math.min(report.getCount(), colors.length) - 1]);

            canvas.drawRect(paddingLeft, paddingTop, stopX, paddingBottom, paint);
        }
    }
}
