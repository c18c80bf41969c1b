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

/**
 * A pyramid of the members ranked: rank 1 at the top, the last at the base. The part below the
 * member's rank (the members surpassed) is filled darker, and a line marks the rank.
 */
public class PyramidChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pyramidColor = Color.parseColor("#333C7CFC");
    private final int surpassColor = Color.parseColor("#3C7CFC");
    private final int markColor = Color.parseColor("#FF6619");
    private final float markWidth = ConvertUtils.dp2px(2);
    private final float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    private int rank;
    private int memberCount;

    public PyramidChartView(Context context) {
        super(context);
    }

    public PyramidChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PyramidChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The member's rank (1 is first) among memberCount members. */
    public void setData(int rank, int memberCount) {
        this.rank = rank;
        this.memberCount = memberCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float apexX = left + width / 2;
        float bottom = top + height;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pyramidColor);
        canvas.drawPath(trapezoid(apexX, top, width, height, top, bottom), paint);
        if (memberCount <= 0 || rank <= 0) {
            return;
        }

        // The rank's level: rank 1 at the apex, the last rank at the base.
        float share = Math.min(1f, (float) rank / memberCount);
        float markY = top + height * share;
        paint.setColor(surpassColor);
        canvas.drawPath(trapezoid(apexX, top, width, height, markY, bottom), paint);

        float halfWidth = width / 2 * share;
        paint.setColor(markColor);
        paint.setStrokeWidth(markWidth);
        canvas.drawLine(apexX - halfWidth, markY, apexX + halfWidth, markY, paint);
        paint.setTextSize(labelSize);
        String label = "第" + rank + "名";
        float labelX = Math.min(apexX + halfWidth + markWidth * 2, left + width - paint.measureText(label));
        canvas.drawText(label, labelX, Math.max(markY - markWidth * 2, top + labelSize), paint);
    }

    /** The band of the pyramid (apex at the top, base width at the bottom) between y1 and y2. */
    private Path trapezoid(float apexX, float top, float width, float height, float y1, float y2) {
        float half1 = width / 2 * (y1 - top) / height;
        float half2 = width / 2 * (y2 - top) / height;
        Path path = new Path();
        path.moveTo(apexX - half1, y1);
        path.lineTo(apexX + half1, y1);
        path.lineTo(apexX + half2, y2);
        path.lineTo(apexX - half2, y2);
        path.close();
        return path;
    }
}
