/*
 * Draws a radar chart of percentage values over the labels' axes. setData stores three parallel
 * arrays and asks for a redraw. onDraw then works on one shared Paint in a fixed order: the ring
 * polygons and spokes first, then the compare shape, then the values shape on top, and the labels
 * last. shape and the x and y helpers turn an axis index and a length into screen points. Each
 * step sets the paint's style and colour before it draws.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.Arrays;

/**
 * A radar of percentages (0-100): one axis for each label, clockwise from 12 o'clock, five rings
 * of 20 each, the compare values (the week before) as a grey shape under the values' blue one.
 */
public class RadarChartView extends View {
    /**
     * The rings sit at 20, 40, 60, 80 and 100, from MAX_VALUE * ring / RING_COUNT.
     */
    private static final int RING_COUNT = 5;
    private static final double MAX_VALUE = 100;

    /**
     * Shared by every draw step, so each step sets its own style, colour and alpha first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gridColor = Color.parseColor("#333C7CFC");
    private final int labelColor = Color.parseColor("#3C464F");
    private final int valueColor = Color.parseColor("#3C7CFC");
    private final int compareColor = Color.parseColor("#A0A8B0");
    /**
     * Label text size in pixels; it also sets the margin left for labels outside the outer ring.
     */
    private final float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    private final float lineWidth = ConvertUtils.dp2px(1);
    /**
     * Empty until setData, so an early onDraw sees count 0 and draws nothing.
     */
    private String[] labels = new String[0];
    private double[] values = new double[0];
    private double[] compareValues = new double[0];

    public RadarChartView(Context context) {
        super(context);
    }

    public RadarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One label per axis, with its value and compare value at the same index. */
    public void setData(String[] labels, double[] values, double[] compareValues) {
        // The arrays are kept as given, and labels alone decide the axis count when drawing.
        this.labels = labels;
        this.values = values;
        this.compareValues = compareValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = labels.length;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two label sizes are kept free around the chart for the text; a 300x200 px view with 36
        // px labels gives 100 - 72 = 28.
        float radius = Math.min(getWidth(), getHeight()) / 2f - labelSize * 2;
        // Without labels, or in a view too small to leave a positive radius, nothing is drawn.
        if (count == 0 || radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(gridColor);
        for (int ring = 1; ring <= RING_COUNT; ring++) {
            double[] level = new double[count];
            // Each ring is drawn as a shape whose every axis has the same value, so it is a
            // regular polygon rather than a circle.
            Arrays.fill(level, MAX_VALUE * ring / RING_COUNT);
            canvas.drawPath(shape(level, centerX, centerY, radius), paint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(centerX, centerY, x(i, count, centerX, radius), y(i, count, centerY, radius), paint);
        }

        // The compare shape is drawn first so the current values' shape covers it where they
        // overlap.
        drawValues(canvas, compareValues, compareColor, centerX, centerY, radius);
        drawValues(canvas, values, valueColor, centerX, centerY, radius);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelColor);
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float labelRadius = radius + labelSize;
            // ascent is negative and descent positive, so taking away half their sum moves the
            // baseline down to centre the text on the point.
            float baseLine = y(i, count, centerY, labelRadius) - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(labels[i], x(i, count, centerX, labelRadius), baseLine, paint);
        }
        // Puts the shared paint's alignment back to Paint's default after the labels.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** A translucent fill with a solid outline. */
    private void drawValues(Canvas canvas, double[] data, int color, float centerX, float centerY, float radius) {
        Path path = shape(data, centerX, centerY, radius);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // setColor also replaces the alpha, so the translucency must come after it; the outline
        // below is drawn at full opacity again.
        paint.setAlpha(0x4C);
        canvas.drawPath(path, paint);
        paint.setAlpha(0xFF);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /** The polygon through each axis at its value (capped to 0-100; a missing value is 0). */
    private Path shape(double[] data, float centerX, float centerY, float radius) {
        // The vertex count comes from labels, not from data, so both shapes always have one vertex
        // per axis and any extra data is ignored.
        int count = labels.length;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            // Out-of-range values are clamped: -5 becomes 0, 130 becomes 100, and an index past
            // the data's end counts as 0.
            double value = i < data.length ? Math.max(0, Math.min(MAX_VALUE, data[i])) : 0;
            // With radius 200, a value of 50 lies 200 * 50 / 100 = 100 px from the centre.
            float r = (float) (radius * value / MAX_VALUE);
            if (i == 0) {
                path.moveTo(x(i, count, centerX, r), y(i, count, centerY, r));
            } else {
                path.lineTo(x(i, count, centerX, r), y(i, count, centerY, r));
            }
        }
        // Joins the last vertex back to the first.
        path.close();
        return path;
    }

    private static float x(int index, int count, float centerX, float r) {
        // The angle is 2πi/count, measured from the top; for i = 1 of 4 it is π/2, and sin gives
        // +r, straight to the right, so the axes run clockwise.
        return centerX + (float) (r * Math.sin(2 * Math.PI * index / count));
    }

    private static float y(int index, int count, float centerY, float r) {
        // Screen y grows downward, so the cosine is subtracted; index 0 lies straight above the
        // centre.
        return centerY - (float) (r * Math.cos(2 * Math.PI * index / count));
    }
}
