/*
 * Draws a trend chart as two stacked child views that share one Paint and the outer fields. A
 * full-size grid view paints the background, dotted horizontal rules and y-axis labels. A trend
 * view, shifted right by the y-axis width plus contentLeft, draws the average and score lines and
 * a filled rank area. setData stores the label and series arrays, then asks both children to
 * re-measure and redraw. Every value is mapped to a height by valueToY, and a value of -1 marks an
 * unknown entry while -2 is used internally for "no neighbour".
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.live.puzzle.R;

public class TrendChartView extends FrameLayout {
    /**
     * Shared by both child views; each draw step sets the color, stroke width or text size it
     * needs just before using it.
     */
    private Paint paint;
    private TrendGridView gridView;
    private TrendView trendView;
    private int backgroundColor;
    private int labelTextSize;
    private int labelColor;
    private int gridColor;
    private int yAxisWidth;
    private int stepHeight;
    private int labelMarginTop;
    private int labelX;
    private int lineWidth;
    private int pointRadius;
    private int contentLeft;
    private int contentRight;
    private int mineColor;
    private int averageColor;
    private int unknownRankColor;
    private int knownRankColor;
    private int labelPadding;
    private int labelOffset;
    /**
     * Horizontal distance between neighbouring points, recomputed on every TrendView draw from the
     * score count.
     */
    private int pointSpacing;
    /**
     * Last entry of labels; valueToY treats it as the top of the scale.
     */
    private int latestValue;
    /**
     * Starts empty rather than null so hasNoData is true and nothing is drawn before setData.
     */
    private int labels[] = new int[0];
    private double scoreValues[];
    private double averageValues[];
    private double rankValues[];

    public TrendChartView(Context context) {
        super(context);
        initViews();
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrendChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Labels must be non-empty: the last element becomes latestValue, so an empty array throws
     * ArrayIndexOutOfBoundsException. A null scoreValues makes the whole chart draw nothing, while
     * a null averageValues or rankValues skips just that series.
     */
    public void setData(int labels[], double scoreValues[], double averageValues[], double rankValues[]) {
        this.labels = labels;
        this.latestValue = labels[labels.length - 1];
        this.scoreValues = scoreValues;
        this.averageValues = averageValues;
        this.rankValues = rankValues;

        // Both children size themselves from labels, so a new label count needs a fresh layout as
        // well as a redraw.
        gridView.requestLayout();
        trendView.requestLayout();
        requestLayout();

        gridView.invalidate();
        trendView.invalidate();
    }

    private void initViews() {
        Resources res = getResources();

        backgroundColor = res.getColor(R.color.white_default);
        labelTextSize = resolveDimen(res, R.dimen.text_tiny);
        labelColor = res.getColor(R.color.text_gray_light);
        gridColor = res.getColor(R.color.divider_gray);

        yAxisWidth = resolveDimen(res, com.vallenix.android.it.R.dimen.chart_linear_y_width);
        stepHeight = resolveDimen(res, com.vallenix.android.it.R.dimen.chart_linear_y_step_height);
        labelMarginTop = resolveDimen(res, com.vallenix.android.it.R.dimen.chart_linear_y_text_margin_top);
        labelX = resolveDimen(res, R.dimen.padding_large);
        lineWidth = resolveDimen(res, com.vallenix.android.it.R.dimen.chart_linear_point_line_width);
        pointRadius = resolveDimen(res, com.vallenix.android.it.R.dimen.week_report_point_radius);
        contentLeft = resolveDimen(res, R.dimen.padding_xlittle);
        contentRight = resolveDimen(res, com.vallenix.android.it.R.dimen.chart_linear_content_padding_right);
        labelPadding = resolveDimen(res, R.dimen.padding_small);
        labelOffset = resolveDimen(res, R.dimen.padding_large);
        mineColor = res.getColor(com.vallenix.android.it.R.color.mkds_history_mine);
        averageColor = res.getColor(com.vallenix.android.it.R.color.week_report_mine_score);
        unknownRankColor = getResources().getColor(com.vallenix.android.it.R.color.bar_unKnown_rank);
        knownRankColor = getResources().getColor(com.vallenix.android.it.R.color.bar_known_rank);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Added first, so it is drawn beneath the trend view.
        gridView = new TrendGridView(getContext());
        addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        trendView = new TrendView(getContext());
        // addView without params attaches FrameLayout's default layout params, which is why the
        // cast below holds; the left margin keeps the series clear of the y-axis labels drawn by
        // the grid view.
        addView(trendView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trendView.getLayoutParams();
        layoutParams.leftMargin = yAxisWidth + contentLeft;
        trendView.setLayoutParams(layoutParams);
    }

    public class TrendView extends View {

        public TrendView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }

            // With one score the spacing is the whole width; otherwise the usable width is split
            // into length-1 gaps with integer division, e.g. width 600, contentLeft 10,
            // contentRight 30 and 5 scores give (600-10-30)/4 = 140.
            if (scoreValues.length == 1) {
                pointSpacing = getWidth();
            } else {
                pointSpacing = (getWidth() - contentLeft - contentRight) / (scoreValues.length - 1);
            }
            drawChart(canvas);
        }

        private void drawChart(Canvas canvas) {
            // The rank area is drawn after both lines, so where they overlap it paints over them.
            paint.setStrokeWidth(lineWidth);
            drawPoints(canvas, averageValues, averageColor);
            drawPoints(canvas, scoreValues, mineColor);
            drawAreaSeries(canvas, rankValues, unknownRankColor, knownRankColor);
        }

        /**
         * Despite the name, this joins neighbouring values with segments; only a one-element
         * series that is not -1 gets a dot, and a single -1 draws nothing. A segment whose far end
         * is unknown is a dotted line held at the current height; otherwise a solid line runs to
         * the next value. Trace for 30, -1, -1, 50: dotted at 30, dotted at 30, then solid from 30
         * up to 50.
         */
        private void drawPoints(Canvas canvas, double[] values, int color) {
            if (values == null) {
                return;
            }

            int x;
            int x0;
            int y0;
            int x1;
            int y1;
            double prev, cur, next;
            // -2 means no earlier value, so mergeValue maps an unknown first entry to 0.
            prev = -2;

            x = contentLeft;
            paint.setColor(color);
            if (values.length == 1 && values[0] != -1) {
                canvas.drawCircle(x, valueToY(values[0]), pointRadius, paint);
            } else {
                for (int i = 0; i < values.length; i++) {
                    cur = values[i];
                    if (i + 1 < values.length) {
                        next = values[i + 1];
                    } else {
                        next = -2;
                    }

                    // The start height falls back to the previous value when this entry is -1.
                    x0 = x + pointSpacing * i;
                    y0 = valueToY(mergeValue(prev, cur));

                    // 自己这次排名未知时，连续两次未知的情况下处理划线的纵坐标
                    if (cur == -1 && next == -1) {
                        // Carrying prev forward keeps the next iteration's prev known; without it
                        // the second of two -1 entries would set prev to -1, and the following
                        // segment would start at valueToY(-1), below the zero rule.
                        cur = prev;
                    }

                    // The last entry has no following point, so no segment starts here.
                    if (next == -2) {
                    } else {

                        x1 = x + (i + 1) * pointSpacing;
                        y1 = valueToY(mergeValue(cur, next));
                        if (next == -1) {
                            drawDottedLine(canvas, x0, x1, y0, paint);
                        } else {
                            canvas.drawLine(x0, y0, x1, y1, paint);
                        }
                    }
                    prev = cur;
                }
            }
        }

        /**
         * Resolves an unknown cur (-1) to prev, or to 0 when prev is the -2 marker; any other cur
         * is returned unchanged. Examples: (40, -1) gives 40, (-2, -1) gives 0, (40, 25) gives 25.
         */
        private double mergeValue(double prev, double cur) {
            double result = cur;
            if (cur == -1) {
                if (prev == -2) {
                    result = 0;
                } else {
                    result = prev;
                }
            }
            return result;
        }

        /**
         * Fills one quadrilateral per pair of neighbouring entries, from the zero rule up to the
         * two points, using unknownColor when the far entry is -1 and knownColor otherwise. The
         * height and carry-forward rules match drawPoints. A single known entry becomes a vertical
         * bar instead, and the latest rank label is attached at the final point.
         */
        private void drawAreaSeries(Canvas canvas, double[] values, int unknownColor, int knownColor) {
            if (values == null) {
                return;
            }
            double prev;
            double cur;
            double next;

            int x = contentLeft;
            // The height of value 0: valueToY(0) = stepHeight + stepHeight*(n-1) = n*stepHeight,
            // the bottom grid rule.
            int bottomY = labels.length * stepHeight;
            int x1, y1, x2, y2;

            prev = -2;

            if (values.length == 1 && values[0] != -1) {
                paint.setColor(knownColor);
                paint.setStrokeWidth(lineWidth);
                // Single-entry case: a stroke from the zero rule up to the value, then a leader
                // line over the same span with the label placed labelOffset above the point.
                canvas.drawLine(x, valueToY(0), x, valueToY(values[0]), paint);
                drawLabelLine(canvas, x, bottomY, x, valueToY(values[0]), x,
                        valueToY(values[0]) - labelOffset, getMyLatestRankLabel(), labelTextSize, mineColor);
            } else {
                for (int i = 0; i < values.length; i++) {
                    cur = values[i];
                    if (i + 1 < values.length) {
                        next = values[i + 1];
                    } else {
                        next = -2;
                    }

                    x1 = x + (pointSpacing * i);
                    y1 = valueToY(mergeValue(prev, cur));

                    if (cur == -1 && next == -1) {
                        cur = prev;
                    }
                    if (next == -2) {
                    } else {

                        x2 = x + (i + 1) * pointSpacing;
                        y2 = valueToY(mergeValue(cur, next));

                        // A new Path per segment; the paint keeps its default fill style, so the
                        // shape is filled.
                        Path path = new Path();
                        path.moveTo(x1, bottomY);
                        path.lineTo(x1, y1);
                        path.lineTo(x2, y2);
                        path.lineTo(x2, bottomY);
                        path.close();

                        if (next == -1) {
                            paint.setColor(unknownColor);
                        } else {
                            paint.setColor(knownColor);
                        }
                        canvas.drawPath(path, paint);

                        // True only for the segment ending at the last entry; the label x is the
                        // view width minus labelPadding minus the label's measured width, so the
                        // text ends labelPadding from the right edge.
                        if (i + 1 == values.length - 1) {
                            drawLabelLine(canvas, x2, y2, x2, bottomY, getWidth() - labelPadding -
                                    paint.measureText(getMyLatestRankLabel()), y2 - labelOffset,
                                    getMyLatestRankLabel(), labelTextSize, mineColor);
                        }
                    }
                    prev = cur;
                }
            }
        }

        /**
         * Scans from the end for the newest entry that is not -1, falling back to 0 when every
         * entry is unknown. The rank is a double, so concatenation prints a decimal part, e.g. 12
         * appears as 12.0 between the fixed prefix and the percent sign. Only reached when
         * rankValues is non-null.
         */
        private String getMyLatestRankLabel() {
            double rank = 0;
            for (int i = rankValues.length - 1; i >= 0; i--) {
                if (rankValues[i] != -1) {
                    rank = rankValues[i];
                    break;
                }
            }
            return "排名前" + rank + "%";
        }

        /**
         * Leaves the shared paint set to the given color and text size.
         */
        private void drawLabelLine(Canvas canvas, float pointX0, float pointY0, float pointX1, float pointY1,
                                   float labelX, float labelY, String text, int textSize, int color) {
            paint.setColor(color);
            canvas.drawLine(pointX0, pointY0, pointX1, pointY1, paint);
            paint.setTextSize(textSize);
            canvas.drawText(text, labelX, labelY, paint);
        }
    }

    class TrendGridView extends View {

        public TrendGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // An exact height is kept; otherwise the grid asks for one stepHeight per label,
                // e.g. 5 labels at 40 px request 200, which resolveSize caps at the parent's
                // limit.
                setMeasuredDimension(widthMeasureSpec,
                        MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)
                                ? MeasureSpec.getSize(heightMeasureSpec)
                                : resolveSize(labels.length * stepHeight, heightMeasureSpec)
                );
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }

            drawBackground(canvas);
            drawGridLines(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        /**
         * One dotted rule per label at y = stepHeight, 2*stepHeight, up to n*stepHeight, the same
         * range valueToY maps onto.
         */
        private void drawGridLines(Canvas canvas) {
            int x = labelX;
            int y = 0;

            // 绘制x轴横线
            paint.setColor(gridColor);
            paint.setStrokeWidth(1);
            for (int i = 1, n = labels.length; i <= n; i++) {
                y += stepHeight;
                drawDottedLine(canvas, 0, getWidth(), y, paint);
            }

            // y轴左边的text label
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            y = labelMarginTop + labelTextSize;
            for (int i = 0; i < labels.length; i++) {
                // Labels are drawn in reverse, so the last one, the scale maximum, sits at the
                // top; baselines start at labelMarginTop + labelTextSize and step down by
                // stepHeight.
                canvas.drawText(String.valueOf(labels[labels.length - 1 - i]), x, y, paint);
                y += stepHeight;
            }
        }
    }

    /**
     * True before setData and whenever labels or scores are null or empty; both child views then
     * skip drawing.
     */
    private boolean hasNoData() {
        return labels == null || labels.length == 0 || scoreValues == null || scoreValues.length == 0;
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private int resolveDimen(Resources res, int dimenId) {
        return res.getDimensionPixelOffset(dimenId);
    }

    /**
     * 线上数字转y线上坐标
     *
     * @param value 数值
     * @return 当前数值转成的y刻度值
     */
    private int valueToY(double value) {
        // Linear map from 0..latestValue onto n*stepHeight..stepHeight: with 5 labels, stepHeight
        // 40 and latestValue 100, value 50 gives 40 + 40*4*0.5 = 120. Values above latestValue
        // land above the top rule.
        return (int) (stepHeight + stepHeight * (labels.length - 1) * (1 - value * 1.0 / latestValue));
    }

    /**
     * Pixel gap between the dots of a dotted line.
     */
    private static final int lineSpacing = 8;

    // 画点虚线
    private void drawDottedLine(Canvas canvas, int x0, int x1, int y, Paint paint) {
        // Dots of radius 2 in the paint's current color, every lineSpacing pixels starting at x0:
        // x0 0 and x1 20 give dots at 0, 8 and 16. Only horizontal lines are possible, since y is
        // fixed.
        for (int i = 0; i <= x1 - x0; i += lineSpacing) {
            canvas.drawCircle(x0 + i, y, 2, paint);
        }
    }
}
