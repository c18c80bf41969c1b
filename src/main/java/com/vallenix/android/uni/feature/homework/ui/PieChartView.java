/*
 * Draws a pie chart by handing its size and slices to a PieChartRenderer, which paints onto the
 * canvas. The overridden a() reads padding and an offset from dimension resources. setData
 * configures labels, spacing, start angle and slices, then requests a redraw. a(Canvas) passes the
 * canvas to the renderer.
 */
package com.vallenix.android.uni.feature.homework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.live.puzzle.R;

import java.util.ArrayList;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

import unnamed.PieChartRenderer;
import unnamed.PieSlice;

public class PieChartView extends ChartView {
    private PieChartRenderer chartRenderer = new PieChartRenderer();
    private int selectedOffset;
    private int padding;

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void a() {
        super.a();
        // Dimensions are cast to int, so fractional pixel sizes are truncated; the padding is
        // applied to all four sides in setData.
        padding = (int) getResources().getDimension(R.dimen.padding_large);
        selectedOffset = (int) getResources().getDimension(com.vallenix.android.it.R.dimen.homework_score_selected_offset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer lays out the pie from the view size, so it gets the new size on every
        // change.
        chartRenderer.setSize(w, h);
    }

    public void setData(ArrayList<PieSlice> slices, double offsetAngle) {
        chartRenderer.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
        Paint origin = chartRenderer.getLabelPaint();
        origin.setColor(0xffffffff);
        origin.setTextSize(getResources().getDimension(R.dimen.text_small));
        chartRenderer.setPadding(padding, padding, padding, padding);
        chartRenderer.setSelectedScale(1.1f);
        chartRenderer.setSliceSpacing(20.0f);
        // The caller's offsetAngle sets where the first slice starts, and a total angle of 360
        // draws a full circle.
        chartRenderer.setStartAngle((float) offsetAngle);
        chartRenderer.setTotalAngle(360.0f);
        chartRenderer.setSlices(slices);
        invalidate(); //重绘
    }

    @Override
    public void a(Canvas canvas) {
        try {
            // A render exception is printed and swallowed, so it does not propagate out of
            // drawing.
            chartRenderer.render(canvas);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
