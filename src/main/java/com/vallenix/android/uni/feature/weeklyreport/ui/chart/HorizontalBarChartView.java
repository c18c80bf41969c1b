/*
 * Draws a horizontal bar chart with one group per label, each holding a value bar and a fainter
 * comparison bar above it, on a grid of seven vertical lines marked 0 to 120. setData stores the
 * three arrays and requests a redraw. onDraw recomputes the spacing between groups from the view
 * height, then draws the grid, labels, axis values and bars in that order. The order matters:
 * drawGrid sets stepWidth for the later steps, and drawAxisValues reuses the text size and colour
 * that drawLabels leaves on labelPaint.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.text.DecimalFormat;

import unnamed.DeviceIdManager;

public class HorizontalBarChartView extends View {
    //# chart height - bottomMargin = (barHeight * 2 + barGap) * n + groupSpacing * (n + 1)

    private int maxValue = 120;
    private int gridCount = 6;
    private int gridColor = Color.parseColor("#333C7CFC");
    private float gridStrokeWidth = dpToPx(0.2f);

    private int labelColor = Color.parseColor("#3C464F");
    private int valueTrackColor = Color.parseColor("#7F3B4B5A");
    private float labelSize = spToPx(12);
    private float valueSize = spToPx(10);
    private int valueColor = Color.parseColor("#3C464F");
    private int compareValueColor = Color.parseColor("#4C3C464F");
    private int[] barColors = new int[]{Color.parseColor("#51ECD0"), Color.parseColor("#3C7CFC"), Color.parseColor("#FF1717")};
    private int[] compareBarColors = new int[]{Color.parseColor("#4C51ECD0"), Color.parseColor("#4C3C7CFC"), Color.parseColor("#4CFF1717")};

    private String[] labels;
    private double[] values;
    private double[] compareValues;
    private int viewWidth;
    private int viewHeight;

    float leftMargin = dpToPx(68);
    float rightMargin = dpToPx(20);
    float bottomMargin = dpToPx(30);
    private float groupSpacing = dpToPx(17.5f);
    private float barHeight = dpToPx(7);
    private float barGap = dpToPx(5);

    private Paint gridPaint;
    private Paint labelPaint;
    private Paint barPaint;
    private RectF barRect;
    private float chartWidth;
    private float stepWidth;

    LinearGradient barGradient;
    LinearGradient compareBarGradient;
    /**
     * Path radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * right end of each bar is rounded.
     */
    private float[] cornerRadii = new float[]{0, 0, dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5), 0, 0};

    public HorizontalBarChartView(Context context) {
        super(context);
        initPaints();
    }

    public HorizontalBarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HorizontalBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    {
        barRect = new RectF();
    }

    /**
     * values and compareValues each need at least as many entries as labels, because drawBars
     * indexes them by label position. With null or empty labels, only the grid and axis values are
     * drawn.
     */
    public void setData(String[] labelList, double[] valueList, double[] compareValueList) {
        labels = labelList;
        values = valueList;
        compareValues = compareValueList;
        requestLayout();
        invalidate();
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setAlpha(255);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setAlpha(255);
        labelPaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        //# 计算每组间隔
        if (labels != null && labels.length > 0) {
            // Solves the layout formula above for groupSpacing so the groups spread evenly. At
            // density 1, a height of 300 with margin 30, bars of 7, a gap of 5 and three labels
            // gives (300 - 30 - 3*19)/4 = 53.25. Without labels, the previous value is kept.
            groupSpacing = (viewHeight - bottomMargin - labels.length * (barHeight * 2 + barGap)) / (labels.length + 1);
        }

        drawGrid(canvas);
        drawLabels(canvas);
        drawAxisValues(canvas);
        drawBars(canvas);
    }

    private void drawGrid(Canvas canvas) {
        //# 画网格
        //# +-------------------------+
        //# |                         |
        //# ---------------------------
        chartWidth = viewWidth - leftMargin - rightMargin;
        // Dividing by gridCount + 0.5 leaves half a step empty after the last line: a 650px chart
        // gets 100px steps, with the last line at 600.
        stepWidth = chartWidth / (gridCount + 0.5f);

        //# 画横线
        float x1 = leftMargin;
        float x2 = x1 + chartWidth;
        float y = viewHeight - bottomMargin;
        canvas.drawLine(x1, y, x2, y, gridPaint);

        //# 画竖线
        for (int i = 0; i < gridCount + 1; i++) {
            canvas.drawLine(x1 + stepWidth * i, 0, x1 + stepWidth * i, y, gridPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelSize);

        float spacing = dpToPx(10);
        float textHeight = Math.abs(labelPaint.ascent()) - labelPaint.descent();
        // Groups are counted upward from the axis, and label i is centred on group i, whose height
        // is two bars plus their gap.
        for (int i = 0; labels != null && i < labels.length; i++) {
            String label = labels[i];
            //# 超过4个字符截断
            if (label.length() > 4) {
                label = label.substring(0, 4) + "...";
            }
            // Right-aligned so the text ends 10dp left of the chart's left edge.
            float leftX = leftMargin - spacing - labelPaint.measureText(label);
            float baseLine = viewHeight - bottomMargin
                    - groupSpacing * (i + 1)
                    - (barHeight * 2 + barGap) * (i + 0.5f)
                    + textHeight / 2;
            canvas.drawText(label, leftX, baseLine, labelPaint);
        }
    }

    private void drawAxisValues(Canvas canvas) {
        float spacing = dpToPx(10);
        float textHeight = labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent;
        //# 画横轴刻度值
        for (int i = 0; i < gridCount + 1; i++) {
            // Tick i reads i*20, so with gridCount 6 the last tick reads 120.
            String value = String.valueOf(i * 20);
            float leftX = leftMargin + stepWidth * i - labelPaint.measureText(value) / 2;
            float baseLine = viewHeight - bottomMargin + spacing + textHeight / 2;
            canvas.drawText(value, leftX, baseLine, labelPaint);
        }
    }

    private void drawBars(Canvas canvas) {
        labelPaint.setColor(valueTrackColor);
        labelPaint.setTextSize(valueSize);

        float x = leftMargin;
        float spacing = dpToPx(6);

        float textHeight = Math.abs(labelPaint.ascent()) - labelPaint.descent();
        float maxValueWidth = stepWidth * gridCount;
        // Both gradients run from the chart's left edge to the view's right edge, so a bar's
        // colour at any x depends on position, not on the bar's length.
        barGradient = new LinearGradient(leftMargin, 0, viewWidth, barHeight, barColors, null, Shader.TileMode.CLAMP);
        compareBarGradient = new LinearGradient(leftMargin, 0, viewWidth, barHeight, compareBarColors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(barGradient);
        for (int i = 0; labels != null && i < labels.length; i++) {
            barRect.left = x;

            float factor = (float) values[i] / maxValue;
            if (factor > 1.0f) {
                factor = 1.0f;
            }

            barRect.right = x + factor * maxValueWidth;

            // The value bar is the lower bar of group i, above i+1 spacings and i full groups
            // measured from the axis.
            barRect.top = viewHeight - bottomMargin - (groupSpacing * (i + 1) + (barHeight * 2 + barGap) * i) - barHeight;
            barRect.bottom = barRect.top + barHeight;

            barPaint.setShader(barGradient);
            Path path = new Path();
            path.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
            canvas.drawPath(path, barPaint);

            String upValue = formatValue(values[i]);
            if (values[i] > maxValue) {
                upValue = ">" + String.valueOf(maxValue);
            }

            labelPaint.setColor(valueColor);
            // The value text starts 6dp past the bar end and is vertically centred on the bar.
            canvas.drawText(upValue, barRect.right + spacing, barRect.top + (barHeight + textHeight) / 2, labelPaint);

            //# 对比数据条
            barRect.left = x;
            float compareFactor = (float) compareValues[i] / maxValue;
            if (compareFactor > 1.0f) {
                compareFactor = 1.0f;
            }
            barRect.right = x + compareFactor * maxValueWidth;

            // The comparison bar sits one bar height plus barGap above the value bar of the same
            // group.
            barRect.top = viewHeight - bottomMargin - (groupSpacing * (i + 1) + (barHeight * 2 + barGap) * i) - barHeight * 2 - barGap;
            barRect.bottom = barRect.top + barHeight;

            barPaint.setShader(compareBarGradient);
            path = new Path();
            path.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
            canvas.drawPath(path, barPaint);

            String downValue = formatValue(compareValues[i]);
            if (compareValues[i] > maxValue) {
                downValue = ">" + String.valueOf(maxValue);
            }

            labelPaint.setColor(compareValueColor);
            canvas.drawText(downValue, barRect.right + spacing, barRect.top + (barHeight + textHeight) / 2, labelPaint);
        }
    }

    private int dpToPx(float dp) {
        return ConvertUtils.dp2px(dp);
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, DeviceIdManager.getInstance().getDisplayMetrics());
    }

    private String formatValue(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(value);
    }
}
