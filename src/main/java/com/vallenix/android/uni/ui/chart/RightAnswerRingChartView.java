/*
 * Draws a score summary: a stroked circle with the score number centred horizontally inside it,
 * the unit label just to its right and the main label centred on its own line. All sizes, margins
 * and colours are read once from resources when the view is constructed, and a single shared Paint
 * is reconfigured before each shape or text. Callers pass the score and total through setData,
 * which triggers a redraw; onDraw draws nothing unless 0 ≤ score ≤ total and total > 0. When the
 * theme changes, applyTheme re-reads only the ring colour.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.theme.ThemePlugin;
import com.live.puzzle.R;

import unnamed.ColorUtils;
import unnamed.ThemeAware;

/**
 * 正确率圆环进度图表
 */

public class RightAnswerRingChartView extends View implements ThemeAware {

    /**
     * The defaults (0 of 1) already pass hasValidData, so a view that never receives setData still
     * draws the ring with the number 0.
     */
    private int score = 0;
    private int total = 1;
    /**
     * Both labels are set only here; mainLabel goes on its own centred line and unitLabel sits to
     * the right of the number.
     */
    private String mainLabel = "答对";
    private String unitLabel = "题";

    /**
     * The centre is recomputed on every onDraw from the current size, so these fields only carry
     * values between onDraw and the two draw helpers.
     */
    private float centerX;
    private float centerY;
    private float outerRadius;
    private int textColor;

    private int unitTextSize;
    private int numberTextSize;
    private float labelMarginTop;
    private float numberMarginTop;
    private float unitMarginTop;
    private float unitMarginLeft;

    private Paint paint;

    private int ringColor;
    private float outerStrokeWidth;

    public RightAnswerRingChartView(Context context) {
        super(context);
        initResources();
    }

    public RightAnswerRingChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public RightAnswerRingChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    /**
     * The values are not checked here; an out-of-range pair such as score 5, total 3 is stored and
     * then makes onDraw skip all drawing.
     */
    public void setData(int score, int total) {
        this.score = score;
        this.total = total;
        requestLayout();
        invalidate();
    }

    private void initResources() {
        Resources rs = getResources();
        unitTextSize = getDimensionOffset(rs, R.dimen.text_normal);
        numberTextSize = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.text_xxxhuge);
        outerRadius = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_outer_radius);
        labelMarginTop = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_label_margin_top);
        numberMarginTop = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_number_margin_top);
        unitMarginTop = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_unit_margin_top);
        unitMarginLeft = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_unit_margin_left);
        outerStrokeWidth = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_score_ring_outer_stroke_width);

        textColor = rs.getColor(R.color.text_gray);
        refreshRingColor();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void refreshRingColor() {
        ringColor = ColorUtils.getColor(getContext(), com.vallenix.android.it.R.color.ring_report_outer);
    }

    /**
     * Requires 0 ≤ score ≤ total with total > 0; for example 3 of 5 or 0 of 1 pass, while 6 of 5
     * or 0 of 0 fail.
     */
    private boolean hasValidData() {
        return score >= 0 && total > 0 && total >= score;
    }

    private int getDimensionOffset(Resources resources, int id) {
        return resources.getDimensionPixelOffset(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasValidData()) {
            // getWidth() / 2 is integer division, so an odd width such as 201 gives a centre of
            // 100, not 100.5.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            drawRing(canvas);
            drawCenterText(canvas);
        }
    }

    /**
     * Draws a full circle at a fixed radius; the score does not change the ring's extent.
     */
    private void drawRing(Canvas canvas) {
        paint.setStrokeWidth(outerStrokeWidth);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
    }

    private void drawCenterText(Canvas canvas) {
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        // 绘制数字
        paint.setTextSize(numberTextSize);
        // This width is reused when placing the unit, so the unit starts unitMarginLeft past the
        // number's right edge. For example, a width of 40 at centre 100 puts the number at x 80
        // and the unit at 120 + unitMarginLeft.
        float textWidth = paint.measureText(String.valueOf(score));
        float textX = centerX - (textWidth) / 2;
        // drawText takes a baseline, so the text size is added to the top margin. Every text row
        // is placed from the view's top edge rather than from centerY.
        float textY = numberMarginTop + numberTextSize;
        canvas.drawText(String.valueOf(score), textX, textY, paint);

        // 绘制单位
        paint.setTextSize(unitTextSize);
        textX = centerX + (textWidth) / 2 + unitMarginLeft;
        textY = unitMarginTop + unitTextSize;
        canvas.drawText(unitLabel, textX, textY, paint);

        // 绘制指标
        textWidth = paint.measureText(mainLabel);
        textX = centerX - textWidth / 2;
        // This row uses the same unit-size baseline offset as the unit text, measured from
        // labelMarginTop.
        textY = labelMarginTop + unitTextSize;
        canvas.drawText(mainLabel, textX, textY, paint);
    }

    @Override
    public boolean isThemeEnable() {
        return ColorUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    /**
     * Only the ring colour is re-read; textColor keeps the value loaded at construction.
     */
    @Override
    public void applyTheme() {
        refreshRingColor();
        invalidate();
    }
}
