/*
 * Draws the y axis grid for a report chart: dashed horizontal lines at evenly stepped values from
 * 0 to maxValue, each labelled with its value. The lines and labels are rendered once into
 * cacheBitmap, and onDraw just copies it. setMaxValue, applyTheme and a size change each
 * invalidate the cache. Vertical placement uses the same ReportChartUtils top and bottom paddings
 * as ReportDistView.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.ColorUtils;
import unnamed.ReportChartUtils;
import unnamed.ThemeAware;
import unnamed.ToastUtils2;
import unnamed.ViewAttrs;

public class ReportImageAxis extends View implements ThemeAware
{
    /**
     * Values to mark, built from maxValue by buildAxisValues.
     */
    private int[] axisValues;
    private int maxValue;
    /**
     * Rendered grid; when it is null or its size differs from the view, onDraw renders it again.
     */
    private Bitmap cacheBitmap;

    // -- attributes
    private int gridColorRes;
    /**
     * Colors the dashed lines; gridColorRes colors the labels.
     */
    private int axisColorRes;

    // -- grid
    private final int dashOn = ToastUtils2.dpToPx(3);
    private final int dashOff = ToastUtils2.dpToPx(2);

    // -- grid
    private final int strokeWidth = 1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public ReportImageAxis(Context context)
    {
        super(context);
    }

    public ReportImageAxis(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, ViewAttrs.styleable.ReportImageAxis, 0, 0);
        // Attribute index 0 feeds gridColorRes and index 1 feeds axisColorRes, each falling back
        // to a report trend color.
        gridColorRes = a.getResourceId(0, R.color.report_trend_coord);
        axisColorRes = a.getResourceId(1, R.color.report_trend_axis);
        a.recycle();
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
        axisValues = buildAxisValues(maxValue);
        // Dropping the cache makes the next onDraw render the new values.
        cacheBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn until a positive maxValue is set, which also keeps drawAxis from
        // dividing by zero.
        if (maxValue > 0)
        {
            if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth() || cacheBitmap.getHeight() != getHeight())
            {
                drawAxis(getWidth(), getHeight());
            }
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }

    private void drawAxis(int width, int height)
    {
        // The previous cache is recycled before a new bitmap of the current size replaces it.
        ImageUtils.recycleBitmap(cacheBitmap);
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);

        int colorGrid = ColorUtils.getColor(getContext(), gridColorRes);
        int colorCoord = ColorUtils.getColor(getContext(), axisColorRes);
        int paddingTop = ReportChartUtils.PADDING_TOP;
        int paddingBottom = ReportChartUtils.PADDING_BOTTOM;

        int h = height - paddingBottom - paddingTop;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(this.getContext().getResources().getDimension(com.live.puzzle.R.dimen.text_small));
        int axisCount = axisValues.length;

        int marginTextBottom = ToastUtils2.dpToPx(5);
        int marginTextRight = ToastUtils2.dpToPx(8);

        // -- draw dash line
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashOn, dashOff}, 0);
        for (int i = 0; i < axisCount; i++)
        {
            // Integer math multiplies before dividing: with h 200 and maxValue 100, value 40 gives
            // 60 * 200 / 100 = 120 px below the top padding, so 0 lands on the bottom padding line
            // and maxValue on the top one.
            int y = (maxValue - axisValues[i]) * h / maxValue + paddingTop;
            float x0 = 0.0f;
            float x1 = width;

            paint.setColor(colorCoord);
            // path is reset first, so each drawPath paints only the current line.
            path.reset();
            path.moveTo(x0, y);
            path.lineTo(x1, y);
            paint.setPathEffect(dashPathEffect);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // draw axis text
        for (int i = 0; i < axisCount; i++)
        {
            int y = (maxValue - axisValues[i]) * h / maxValue + paddingTop;
            // The shared paint still carries the dash effect and stroke style from the line pass,
            // so both are reset before the text is drawn.
            paint.setColor(colorGrid);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            // The label starts marginTextRight from the left edge, with its baseline 5 dp above
            // its line.
            canvas.drawText(String.valueOf(axisValues[i]), 0 + marginTextRight, y - marginTextBottom, paint);
        }
    }

    public static int[] buildAxisValues(int maxValue)
    {
        // Example: maxValue 100 gives step 20 and values 0, 20, 40, 60, 80, 100; maxValue 23 gives
        // step 4, len round(5.75) + 1 = 7, and values 0, 4, 8, 12, 16, 20, 23.
        int step = computeStep(maxValue);
        // 最大值小于5时步长为0，至少取1
        if (step == 0)
        {
            step = 1;
        }
        int len = Math.round(maxValue / (float) step) + 1;
        int[] values = new int[len];
        for (int i = 0; i < len - 1; i++)
        {
            int value = i * step;
            values[i] = value;
        }
        if (len > 0)
        {
            // The last slot is always maxValue itself, so the top label matches the top line even
            // when maxValue is not a multiple of step; maxValue 0 yields just [0].
            values[len - 1] = maxValue;
        }
        return values;
    }

    public static int computeStep(int maxValue)
    {
        // 坐标轴分为5段
        return maxValue / 5;
    }

    @Override
    public void applyTheme()
    {
        // Forces a redraw with the theme's colors.
        cacheBitmap = null;
        invalidate();
    }

    @Override
    public boolean isThemeEnable()
    {
        return ColorUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
