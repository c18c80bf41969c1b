/*
 * Draws a ring chart: filled pie sectors sized by each slice's share of the total, then a white
 * circle over the centre that leaves a ring 35dp wide. setPieDataList stores the list and requests
 * a redraw. It must be called before the first draw, because drawSlices iterates the list without
 * a null check.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

import unnamed.PieSlice;

public class PieChartView extends View {
    /**
     * In Canvas.drawArc terms, -90 degrees is 12 o'clock, and the sectors follow clockwise.
     */
    private int startAngle = -90;
    private List<PieSlice> slices;
    private float radius;
    private float centerY;
    private float centerX;
    private float innerRadius;
    private float ringWidth = ConvertUtils.dp2px(35);
    private Paint paint = new Paint();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;

        drawSlices(canvas);
        drawHole(canvas);
    }

    private void drawSlices(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The radius fits the smaller view dimension and is kept in a field because drawHole
        // depends on it.
        radius = Math.min(getWidth(), getHeight()) / 2;

        RectF rectF = new RectF();
        rectF.left = centerX - radius;
        rectF.right = centerX + radius;
        rectF.top = centerY - radius;
        rectF.bottom = centerY + radius;

        float total = 0.0f;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }

        float currentAngle = startAngle;
        for (PieSlice slice : slices) {
            // Each sector gets 360 times its share: values 1, 1 and 2 give 90, 90 and 180 degrees,
            // starting at -90, 0 and 90.
            float sliceAngle = 360.0f * (float) slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(rectF, currentAngle, sliceAngle, true, paint);
            currentAngle += sliceAngle;
        }
    }

    private void drawHole(Canvas canvas) {
        // Reuses the paint that drawSlices left in FILL_AND_STROKE. The white disc of radius
        // radius - ringWidth turns the pie into a ring.
        paint.setColor(Color.parseColor("#FFFFFF"));
        RectF rectF = new RectF();
        innerRadius = radius - ringWidth;
        rectF.left = centerX - innerRadius;
        rectF.right = centerX + innerRadius;
        rectF.top = centerY - innerRadius;
        rectF.bottom = centerY - innerRadius;
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    public void setPieDataList(List<PieSlice> list) {
        slices = list;

        requestLayout();
        invalidate();
    }
}
