/*
 * Draws a horizontally scrollable line chart comparing two series ("mine" and "average") against
 * fixed Y ticks. The outer FrameLayout holds an AxisView and a ContentView. AxisView fills the
 * frame and paints the background, dotted grid lines, Y labels and the X band. ContentView is
 * offset right past the Y axis and draws X labels, both polylines, their points and two value
 * popups at the focused index. setData stores the ticks and series, derives the X labels from the
 * mine series, clamps the focus and re-measures both children. Both children share one Paint and
 * all dimension fields, so each draw step sets its own colour and size. Taps on ContentView change
 * the focused index and notify the SelectListener, while drags scroll it within the measured
 * width.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.live.puzzle.R;

import java.util.List;

/**
 * 成绩走势折线图
 */
public class SeriesLinearView extends FrameLayout {

    /**
     * A single chart entry: value positions the point, valueText is shown in the popup and label
     * is shown on the X axis. A value of exactly -1 marks a placeholder with no real data.
     */
    public static class DataPoint {
        public String valueText;
        public float value;
        public String label;

        public static float EMPTY_VALUE = -1;

        public DataPoint(float value, String label, String valueText) {
            this.label = label;
            this.value = value;
            this.valueText = valueText;
        }

        public DataPoint() {
        }

        /**
         * Compares against the literal -1.0f, so a placeholder is recognised only by that exact
         * value.
         */
        public boolean isPlaceholder() {
            return value == -1.0f;
        }
    }

    public interface SelectListener {
        /**
         * 控件绘制完成
         */
        void onDrawFinished();

        /**
         * 当前选中item的索引
         *
         * @param index 索引
         */
        void onItemSelected(int index);

        /**
         * 触摸状态改变(按下或松开)
         *
         * @param down true-按下,false-松开
         */
        void onTouchStateChanged(boolean down);
    }

    /**
     * 数据
     */
    private int[] values = new int[]{};

    /**
     * The last entry of the Y ticks, used by valueToY as the value that maps to the top grid line.
     */
    private int maxValue;
    private String[] labels = new String[]{};

    /**
     * Both series are indexed by the same X position; labels and point count come from minePoints,
     * and averagePoints is read at the same indices.
     */
    private List<DataPoint> minePoints;
    private List<DataPoint> averagePoints;

    /**
     * Index of the highlighted point; drives the X label colour, the focus triangle, the solid
     * point and both popups.
     */
    private int focusIndex = 0;

    /**
     * 视图
     */
    private AxisView axisView;
    private ContentView contentView;

    private boolean xAxisVisible = true;
    private boolean textVisible = true;
    private boolean scrollable = true;

    private SelectListener listener;

    private Paint paint;

    /***************************背景和网格******************************/
    private int backgroundColor;
    private int gridColor;

    /***************************Y轴******************************/
    private int yTextSize;
    private int yTextColor;
    private int yAxisWidth;
    /********segments********/
    private int yStepHeight;
    private int yTextMarginTop;
    private int yPaddingLeft;

    /***************************X轴******************************/
    private int xAxisHeight;
    private int xAxisColor;
    private int xTextSize;
    private int xTextColor;
    private int selectedColor;
    /********segments********/
    private int xStepWidth;

    /***************************图表区域******************************/
    /********segments********/
    private int contentPaddingLeft;
    private int contentPaddingRight;

    /********points********/
    private int pointRadius;
    private int pointLineWidth;

    /********popup********/
    private int popupTriangleWidth;
    private int popupTriangleHeight;
    private int popupPadding;
    private int popupRadius;
    private int popupTextSize;
    private int popupTextColor;

    /***************************颜色******************************/
    private int mineColor;
    private int averageColor;

    private float sentinelValue = -1;

    public SeriesLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public SeriesLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public SeriesLinearView(Context context) {
        super(context);
        initResources();
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setXVisible(boolean visible) {
        this.xAxisVisible = visible;
    }

    public void setTextVisible(boolean visible) {
        this.textVisible = visible;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 设置数据
     *
     * @param yValues   y坐标刻度
     * @param minePoints  某用户的点
     * @param averagePoints 平均值
     */
    public void setData(int[] yValues, List<DataPoint> minePoints, List<DataPoint> averagePoints) {
        // Focuses the last point by default; for an empty list this passes -1, which setFocus
        // ignores.
        setData(yValues, minePoints, averagePoints, minePoints.size() - 1);
    }

    /**
     * yValues must contain at least one entry because its last element is read as the maximum. The
     * lists are kept by reference, not copied.
     */
    public void setData(int[] yValues, List<DataPoint> minePoints, List<DataPoint> averagePoints, int focusIndex) {
        values = yValues;
        maxValue = yValues[values.length - 1];
        this.minePoints = minePoints;
        this.averagePoints = averagePoints;

        // Labels are always rebuilt from minePoints, so the X axis shows one label per mine point.
        if (minePoints.size() == 0) {
            this.labels = new String[]{};
        } else {
            this.labels = new String[minePoints.size()];
            for (int i = 0; i < minePoints.size(); i++) {
                labels[i] = minePoints.get(i).label;
            }
        }

        // An out-of-range focusIndex leaves the previous focus unchanged rather than clamping it.
        setFocus(focusIndex);

        // Both children size themselves from the data in onMeasure, so they are re-measured as
        // well as redrawn.
        axisView.requestLayout();
        contentView.requestLayout();
        requestLayout();
        axisView.invalidate();
        contentView.invalidate();
    }

    public void scrollToEnd() {
        contentView.scrollToLatest();
    }

    private void setFocus(int focus) {
        if (labels.length == 0) {
            return;
        }
        if (focus < 0 || focus >= labels.length) {
            return;
        }
        this.focusIndex = focus;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * When this is true, both children fall back to default measuring and draw nothing.
     */
    private boolean hasNoData() {
        return values == null || values.length == 0 || minePoints == null || minePoints.size() == 0;
    }

    private void initResources() {
        Resources rs = getResources();
        backgroundColor = rs.getColor(R.color.white_default);

        yTextSize = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_y_text_size);
        yTextColor = rs.getColor(R.color.text_gray_light);
        gridColor = rs.getColor(R.color.divider_gray);
        yAxisWidth = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_y_width);
        yStepHeight = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_y_step_height);
        yTextMarginTop = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_y_text_margin_top);
        yPaddingLeft = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_y_padding_left);

        xAxisColor = rs.getColor(R.color.divider_gray);
        xTextSize = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_x_text_size);
        xTextColor = rs.getColor(R.color.text_gray_light);
        selectedColor = rs.getColor(R.color.text_blue);
        xAxisHeight = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_x_height);
        xStepWidth = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_x_step_width);

        pointRadius = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_point_radius);
        pointLineWidth = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_point_line_width);
        contentPaddingLeft = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_content_padding_left);
        contentPaddingRight = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_content_padding_right);

        popupTextColor = rs.getColor(R.color.text_white);
        popupTextSize = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_popup_text_size);
        popupPadding = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_popup_padding);
        popupRadius = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_popup_radius);
        // Equilateral Triangle -- height = 0.866 * width
        popupTriangleWidth = getDimensionOffset(rs, com.vallenix.android.it.R.dimen.chart_linear_popup_triangle);
        // For example, a 20 px width gives (int)(17.32) = 17 px.
        popupTriangleHeight = (int) (popupTriangleWidth * (0.866f));

        mineColor = rs.getColor(com.vallenix.android.it.R.color.mkds_history_mine);
        averageColor = rs.getColor(com.vallenix.android.it.R.color.mkds_history_avg);

        paint = new Paint();
        paint.setAntiAlias(true);

        // The axis view is added first so the content view is drawn on top of it.
        axisView = new AxisView(getContext());
        addView(axisView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentView = new ContentView(getContext());
        addView(contentView);

        // Shifts the content view right past the Y label column and its own left padding;
        // drawYAxis later drops the Y axis width when Y text is hidden.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.leftMargin = yAxisWidth + contentPaddingLeft;
        contentView.setLayoutParams(lp);
    }

    private int getDimensionOffset(Resources resources, int id) {
        return resources.getDimensionPixelOffset(id);
    }

    /**
     * 将y轴刻度对应的值转换为Y坐标系的值
     */
    private int valueToY(float value) {
        // 平均每个区间占的高度
        int averageHeight = yStepHeight;
        // Y轴总高度
        int axisHeight = averageHeight * (values.length - 1);

        // 在Y轴中落入的位置
        float put = value * 1.0f / maxValue;

        // 从Y轴顶端扣除该位置所占高度
        return (int) (averageHeight + axisHeight * (1 - put));
    }

    /**
     * Fills the closed triangle A-B-C with the paint's current colour and style.
     */
    private static void drawTriangle(Canvas canvas, int ax, int ay, int bx, int by, int cx, int cy, Paint paint) {
        Path path = new Path();
        path.moveTo(ax, ay);
        path.lineTo(bx, by);
        path.lineTo(cx, cy);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws radius-2 dots every 8 px from left through right inclusive. For example, left 0 and
     * right 20 give dots at x 0, 8 and 16.
     */
    private void drawDottedLine(Canvas canvas, int left, int right, int y, Paint paint) {
        int dot = 8;
        for (int i=0; i <= right-left; i+=dot) {
            canvas.drawCircle(left+i, y, 2, paint);
        }
    }

    /**
     * 图表背景与坐标轴
     */
    class AxisView extends View {

        public AxisView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without data it falls back to default measuring. Otherwise an EXACTLY height is
            // honoured as given, and any other mode asks for (ticks + 1) steps plus the X band if
            // it is visible.
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int height;
            if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // One step more than the tick count: grid lines sit at steps 1 to n, leaving a
                // spare step below the lowest line before the X band.
                int yAxisHeight = yStepHeight * (values.length + 1);
                if (xAxisVisible) {
                    height = yAxisHeight + xAxisHeight;
                } else {
                    height = yAxisHeight;
                }
                height = resolveSize(height, heightMeasureSpec);
            }
            setMeasuredDimension(widthMeasureSpec, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }
            drawBackground(canvas);
            if (xAxisVisible) {
                drawXAxisBand(canvas);
            }
            drawYAxis(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        /**
         * 绘制X轴区域
         */
        private void drawXAxisBand(Canvas canvas) {
            paint.setColor(xAxisColor);
            // The X band starts at the same (ticks + 1) × step offset that both onMeasure methods
            // and drawXLabels use.
            int yAxisHeight = yStepHeight * (values.length + 1);
            canvas.drawRect(0, yAxisHeight, getMeasuredWidth(), yAxisHeight + xAxisHeight, paint);
        }

        /**
         * 绘制Y轴网格线和文字
         */
        private void drawYAxis(Canvas canvas) {
            // 左侧padding
            int pl = yPaddingLeft;
            int right = getWidth();

            paint.setColor(gridColor);
            paint.setStrokeWidth(1);
            int curY = 0;
            // Grid lines are drawn at y = step, 2 × step, …, n × step, matching the range that
            // valueToY maps onto.
            for (int i = 1; i <= values.length; i++) {
                curY += yStepHeight;
                drawDottedLine(canvas, 0, right, curY, paint);
            }
            if (textVisible) {
                paint.setTextSize(yTextSize);
                paint.setColor(yTextColor);
                // Tick values are drawn top to bottom in reverse array order, so the last
                // (largest) tick labels the top row. Each label's baseline sits yTextMarginTop
                // plus the text size below the top of its step.
                int baseY = yTextMarginTop + yTextSize;
                for (int i = 0; i < values.length; i++) {
                    canvas.drawText(String.valueOf(values[values.length - 1 - i]), pl, baseY, paint);
                    baseY += yStepHeight;
                }
            } else {
                // With Y text hidden, the content view's margin shrinks to just its padding. This
                // is set during drawing, so it takes effect on the following layout pass.
                LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
                lp.leftMargin = contentPaddingLeft;
                contentView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 图表内容区域
     */
    class ContentView extends View {

        /**
         * touchState 0 means a possible tap and 1 means dragging. lastTouchX is the previous drag
         * X, and touchDownTime is used to detect the 100 ms drag delay.
         */
        private int touchState = 0;
        private float lastTouchX = 0;
        /**
         * Holds the width offered by the parent's measure spec, not the view's own content width;
         * the scroll limits compare the measured width against it.
         */
        private int contentWidth = 0;
        private long touchDownTime = 0;

        public ContentView(Context context) {
            super(context);
        }

        /**
         * 滑动到最后一个数据的位置
         */
        public void scrollToLatest() {
            // Scrolls so the right end of the measured content lines up with the offered width.
            // For example, a width of 900 in an offered 600 scrolls to x 300.
            if (getWidth() <= contentWidth) {
                scrollTo(0, 0);
            } else {
                scrollTo(getWidth() - contentWidth, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // 宽
            int width = contentPaddingLeft + contentPaddingRight + xStepWidth * minePoints.size();

            // 高
            int height = yStepHeight * (values.length + 1);
            if (xAxisVisible) {
                height = height + xAxisHeight;
            }

            // Records the offered width on every measure pass for use by scrollToLatest and
            // clampScroll.
            contentWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }
            if (xAxisVisible) {
                drawXLabels(canvas);
            }
            drawSeries(canvas);
            drawPopups(canvas);
            // The listener is called after every draw, including redraws caused by taps or
            // scrolling.
            if (listener != null) {
                listener.onDrawFinished();
            }
        }

        /**
         * 绘制X轴文字
         */
        private void drawXLabels(Canvas canvas) {
            int baseLine = yStepHeight * (values.length + 1);
            paint.setTextSize(xTextSize);
            paint.setColor(xTextColor);
            int pl = contentPaddingLeft;
            // Vertically centres the label baseline in the X band. For example, a baseline of 200,
            // text size 20 and band height 40 give 200 + 20 + 10 = 230.
            int textY = baseLine + xTextSize + (xAxisHeight - xTextSize) / 2;
            for (int i = 0; i < labels.length; i++) {
                if (focusIndex == i) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(xTextColor);
                }
                String label = labels[i];
                float textWidth = paint.measureText(label);
                float textX = pl + xStepWidth * i;
                // 文字位于单位长度正中
                textX = (int) (textX + (xStepWidth - textWidth) / 2);
                canvas.drawText(label, textX, textY, paint);
            }

            // 绘制等边三角形
            paint.setColor(xAxisColor);
            // An upward-pointing triangle whose base sits on the top edge of the X band marks the
            // focused column.
            int x = pointX(focusIndex);
            int y = baseLine;
            drawTriangle(canvas,
                    x, y - popupTriangleHeight,
                    x - popupTriangleWidth / 2, y,
                    x + popupTriangleWidth / 2, y,
                    paint);
        }

        private void drawSeries(Canvas canvas) {
            paint.setStrokeWidth(pointLineWidth);
            // The average series is drawn first so the mine series overlaps it.
            drawLine(canvas, averagePoints, averageColor);
            drawLine(canvas, minePoints, mineColor);
        }

        private void drawLine(Canvas canvas, List<DataPoint> points, int color) {
            int pl = contentPaddingLeft;
            paint.setColor(color);

            // 线
            for (int i = 0; i < points.size(); i++) {
                DataPoint current = points.get(i);
                DataPoint next = null;
                if (i + 1 < points.size()) {
                    next = points.get(i + 1);
                }
                int x = pl + xStepWidth * i + xStepWidth / 2;
                // A placeholder takes the value of the nearest real point before it, or 60% of the
                // top tick when there is none. With a 40 px step and ticks {0, 50, 100}, the value 100
                // maps to y 40, 50 to 80, and 0 to 120.
                int y = valueToY(valueAt(points, i));

                // 该点和下一个点画线
                if (next != null) {
                    int nextX = pl + xStepWidth * (i + 1) + xStepWidth / 2;
                    // When the next point is a placeholder, interpolateValue returns the current
                    // point's value, and the dotted branch draws a flat line at the current y
                    // instead.
                    int nextY = valueToY(interpolateValue(current, next));
                    if (next.isPlaceholder()) {
                        drawDottedLine(canvas, x, nextX, y, paint);
                    } else {
                        canvas.drawLine(x, y, nextX, nextY, paint);
                    }
                }

                // 本身的点
                if (focusIndex == i) {
                    canvas.drawCircle(x, y, pointRadius, paint);
                } else {
                    canvas.drawCircle(x, y, pointRadius, paint);

                    paint.setColor(backgroundColor);
                    canvas.drawCircle(x, y, pointRadius - pointLineWidth, paint);

                    paint.setColor(color);
                }
            }
        }

        /**
         * 绘制气泡
         */
        private void drawPopups(Canvas canvas) {
            DataPoint min2 = minePoints.get(focusIndex);
            DataPoint ave2 = averagePoints.get(focusIndex);

            int x = pointX(focusIndex);

            // Placeholders resolve to the nearest earlier real value, so the popups sit on the
            // points as drawn. The popup text still comes from the focused entries' valueText.
            float minV = valueAt(minePoints, focusIndex);
            float aveV = valueAt(averagePoints, focusIndex);

            int minTop = valueToY(minV);
            int aveTop = valueToY(aveV);

            // 通常情况
            if (minV >= aveV) {
                drawPopup(canvas, x, minTop, min2.valueText, mineColor, false);
                drawPopup(canvas, x, aveTop, ave2.valueText, averageColor, true);
            }
            // 用户成绩 < 平均值情况
            else {
                drawPopup(canvas, x, minTop, min2.valueText, mineColor, true);
                drawPopup(canvas, x, aveTop, ave2.valueText, averageColor, false);
            }

        }

        /**
         * When positive is true, the triangle points up at the data point and the rounded box
         * hangs below it; otherwise both are mirrored above. The pointer tip is shifted half a
         * triangle height away from the point so it does not touch the dot.
         */
        private void drawPopup(Canvas canvas, int x, int top, String label, int color, boolean positive) {
            paint.setTextSize(popupTextSize);
            paint.setColor(color);
            int strWidth = (int) paint.measureText(label);
            int popupWidth = strWidth + popupPadding * 2;
            int popupHeight = popupTextSize + popupPadding * 2;

            // 三角形的高度
            int pointHeight = popupTriangleHeight;
            // baseY还必须减去这个基线
            int baselineHeight = (int) (paint.getFontSpacing() - popupTextSize);

            // 点下方
            if (positive) {
                // 圆点稍微往下一点
                top = top + pointHeight / 2;
                int px = x;
                int py = top;
                drawTriangle(canvas,
                        px, py,
                        px - popupTriangleWidth / 2, py + pointHeight,
                        px + popupTriangleWidth / 2, py + pointHeight,
                        paint);
                RectF rect = new RectF(px - popupWidth / 2, py + pointHeight, px + popupWidth / 2, py + pointHeight + popupHeight);
                canvas.drawRoundRect(rect, popupRadius, popupRadius, paint);
                paint.setColor(popupTextColor);
                canvas.drawText(label, px - strWidth / 2, py + pointHeight + popupPadding + popupTextSize - baselineHeight, paint);
            }
            // 点上方
            else {
                // 圆点稍微往上一点
                top = top - pointHeight / 2;

                int px = x;
                int py = top;

                drawTriangle(canvas,
                        px, py,
                        px - popupTriangleWidth / 2, py - pointHeight,
                        px + popupTriangleWidth / 2, py - pointHeight,
                        paint);
                RectF rect = new RectF(px - popupWidth / 2, py - pointHeight - popupHeight, px + popupWidth / 2, py - pointHeight);
                canvas.drawRoundRect(rect, popupRadius, popupRadius, paint);
                paint.setColor(popupTextColor);
                canvas.drawText(label, px - strWidth / 2, py - pointHeight - popupPadding - baselineHeight, paint);
            }
        }

        /**
         * The first argument is a DataPoint; the 60% fallback applies only when it is null, and
         * the call in drawLine never passes null.
         */
        private float interpolateValue(DataPoint prev, DataPoint current) {
            if (current.isPlaceholder()) {
                return prev == null ? values[values.length - 1] * 0.6f : prev.value;
            }
            return current.value;
        }

        /**
         * Walks backwards from index to find the nearest real value at or before it; for example,
         * values {30, -1, -1} give 30 at index 2.
         */
        private float valueAt(List<DataPoint> points, int index) {
            for (int i = index; i >= 0; i--) {
                if (!points.get(i).isPlaceholder()) {
                    return points.get(i).value;
                }
            }
            return values[values.length - 1] * 0.6f;
        }

        private int pointX(int index) {
            return contentPaddingLeft + xStepWidth * index + xStepWidth / 2;
        }

        /**
         * X is in content coordinates, including scroll. For example, padding 20 and step 60 with
         * x 150 give (150 - 20) / 60 = 2. Touches on or outside either edge keep the current
         * focus.
         */
        private int indexAt(int x) {
            int originIndex = focusIndex;
            int pl = contentPaddingLeft;
            int right = pl + labels.length * xStepWidth;
            if (x > pl && x < right) {
                return (x - pl) / xStepWidth;
            }
            return originIndex;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Always returning true keeps this view receiving the rest of the gesture, whatever
            // super returns.
            super.dispatchTouchEvent(ev);
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // 按住状态
                case MotionEvent.ACTION_DOWN:
                    touchState = 0;
                    touchDownTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onTouchStateChanged(true);
                    }
                    break;
                // 松开状态
                case MotionEvent.ACTION_UP:
                    // 点击切换元素
                    if (touchState == 0) {
                        int originIndex = focusIndex;
                        focusIndex = indexAt((int) (event.getX() + getScrollX()));
                        if (originIndex != focusIndex) {
                            invalidate();
                            if (listener != null) {
                                listener.onItemSelected(focusIndex);
                            }
                        }
                    }
                    // 拖动状态，拖动状态不可点击元素
                    else {
                        touchState = 0;
                    }
                    if (listener != null) {
                        listener.onTouchStateChanged(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchState = 0;
                    if (listener != null) {
                        listener.onTouchStateChanged(false);
                    }
                    break;
                // 拖动状态
                case MotionEvent.ACTION_MOVE:
                    // 按下超过100ms后进入拖动状态
                    if (touchState == 0) {
                        // The first move within 100 ms of the press is ignored. After that, the
                        // move switches to drag state and records the X position as the drag
                        // origin.
                        if (System.currentTimeMillis() - touchDownTime > 100) {
                            touchState = 1;
                            lastTouchX = event.getX();
                        }
                    }
                    // 拖动状态，scrollBy
                    else if (1 == touchState) {
                        float currentTouchX = event.getX();
                        // A finger moving left gives a positive delta, which scrolls the content
                        // toward its right end.
                        int delta = (int) (lastTouchX - currentTouchX);
                        lastTouchX = currentTouchX;
                        delta = clampScroll(delta);
                        if (delta != 0) {
                            scrollBy(delta, 0);
                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Returns 0 when scrolling is disabled. A positive delta is capped so scrollX never passes
         * (measured width - offered width), and a negative delta is capped so scrollX never goes
         * below 0. For example, width 900, offered 600, scrollX 250 and delta 80 give a margin of
         * 50, so the delta becomes 50.
         */
        private int clampScroll(int delta) {
            if (delta == 0 || !scrollable) {
                return 0;
            }
            int scrollX = getScrollX();
            if (delta > 0) {
                if (getWidth() > contentWidth) {
                    int margin = getWidth() - contentWidth - scrollX;
                    if (delta > margin) {
                        delta = margin;
                    }
                } else {
                    delta = 0;
                }
            } else {
                if (Math.abs(delta) > scrollX) {
                    delta = -scrollX;
                }
            }
            return delta;
        }
    }
}
