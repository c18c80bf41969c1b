/*
 * Draws a score trend as a polyline into an offscreen bitmap, then reveals that bitmap left to
 * right by widening a clip rectangle on each frame. setData builds the bitmap at once and parks
 * the data as pending. startMagic promotes pending data to active and restarts the reveal, and
 * onDraw paints nothing until data is active. Each onDraw widens the clip by slotWidth and reposts
 * an invalidate after frameDelay until the offset passes totalWidth. applyTheme rebuilds the
 * bitmap from whichever data is active or pending, so the line color follows the current
 * resources.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.question.report.TrendPoint;

import unnamed.AppConfigManager;
import unnamed.ColorUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.Magic;
import unnamed.ThemeAware;
import unnamed.ToastUtils2;
import unnamed.TrendGeometry;

public class ReportTrendView extends View implements Magic, ThemeAware {
    /**
     * Holds the score scale and the points for one trend; renderBitmap reads both fields directly.
     */
    public static class TrendData {
        private int fullMark;
        private TrendPoint[] points;

        public TrendData(int fullMark, TrendPoint[] points) {
            this.fullMark = fullMark;
            this.points = points;
        }
    }

    /**
     * Stroke width for the trend line; renderBitmap also insets the top and bottom by half of it,
     * so a point at full or zero score is drawn wholly inside the bitmap.
     */
    private static final int lineWidth = ToastUtils2.dp(5);
    /**
     * Static, so every instance shares this paint; renderBitmap sets its style, width, color and
     * cap again before each drawing, and onDraw reuses it to draw the bitmap.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Width in pixels revealed so far; resetScroll sets it to 0, and each onDraw adds slotWidth.
     */
    private float scrollOffset;
    private float totalWidth;
    private int frameDelay;
    private float slotWidth;
    /**
     * Data that onDraw animates; it stays null until startMagic moves pendingData here.
     */
    private TrendData activeData;
    /**
     * Data set by setData that waits for startMagic; after a non-animated setData it stays here,
     * and hasPendingData reports true until some caller starts the animation.
     */
    private TrendData pendingData;

    public ReportTrendView(Context context) {
        super(context);
        initLayerType();
    }

    public ReportTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayerType();
    }

    public ReportTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayerType();
    }

    private void initLayerType() {
        if (!DeviceUtils.isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The bitmap is rendered before any animation starts, so startMagic only has to reset the
     * reveal offset.
     */
    public void setData(TrendData data, boolean animated) {
        renderData(data);

        activeData = null;
        pendingData = data;

        if (animated) {
            startMagic();
        }
    }

    private void renderData(TrendData data) {
        prepareBitmap(data.points, data.fullMark);
    }

    private void prepareBitmap(final TrendPoint[] points, final int fullMark) {
        // The width comes from the screen size rather than the view's measured width, so the
        // bitmap does not depend on the view having been laid out.
        final int maxWidth = AppConfigManager.getInstance().getScreen().getWidth() - getPaddingLeft() - getPaddingRight();
        final int maxHeight = (int) getContext().getResources().getDimension(R.dimen.trend_image_height) - getPaddingTop() - getPaddingBottom();
        final int left = TrendGeometry.leftInset;
        final int top = TrendGeometry.topInset;
        final int right = maxWidth - TrendGeometry.rightInset;
        final int bottom = maxHeight - TrendGeometry.bottomInset;
        renderBitmap(getContext(), left, bottom, right, top, maxWidth, maxHeight, points, fullMark);
    }

    private void renderBitmap(final Context context, final int left, final int bottom, final int right, final int top, final int maxWidth, final int maxHeight, final TrendPoint[] points, final int fullMark) {
        ImageUtils.recycleBitmap(bitmap);
        final int lineColor = ColorUtils.getColor(context, R.color.report_trend_line);
        bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int len = points == null ? 0 : points.length;
        // Example: with top 10 and a 15 px stroke, integer halving gives 7, so the highest y is
        // 17.
        final int paddingTop = top + lineWidth / 2;
        final int paddingBottom = bottom - lineWidth / 2;
        final int paddingWidth = maxWidth - TrendGeometry.leftInset - TrendGeometry.rightInset;
        canvas.save();
        canvas.translate(left, 0);
        // Pixels per score point. Example: paddingBottom 200, paddingTop 20 and fullMark 100 give
        // a ratio of 1.8, so a score of 50 lands at y = 200 - 90 = 110.
        final float ratio = (paddingBottom - paddingTop) / (float) fullMark;
        if (len > 0) {
            // The path branch would divide by len - 1 = 0 here. A 0.1 px line with a round cap
            // shows up as a dot with the stroke's diameter.
            if (len <= 1) {
                // a single point is drawn as a dot in the middle
                final int x = paddingWidth / 2;
                final int y = paddingBottom - (int) ((points[0]).getScore() * ratio);
                final float stopX = x + 0.1f;
                final float stopY = y;
                canvas.drawLine(x, y, stopX, stopY, paint);
            } else {
                // Spacing that puts the first point at x 0 and the last at paddingWidth. Example:
                // paddingWidth 600 with 4 points gives dx 200, so x is 0, 200, 400 and 600.
                final float dx = (float) paddingWidth / (len - 1);
                Path path = new Path();
                path.moveTo(0, (float) (paddingBottom - ((points[0]).getScore() * ratio)));
                // The loop starts at 0, so its first lineTo adds a zero-length segment to the
                // point that moveTo has just set.
                for (int i = 0; i < points.length; i++) {
                    path.lineTo(i * dx, (float) (paddingBottom - ((points[i]).getScore() * ratio)));
                }
                canvas.drawPath(path, paint);
            }
        }
        canvas.restore();
        // The reveal step and delay are derived from the bitmap width, so they are recomputed
        // whenever the bitmap is rebuilt.
        totalWidth = maxWidth;
        slotWidth = TrendGeometry.slotWidth(totalWidth);
        frameDelay = TrendGeometry.frameDelay(slotWidth, totalWidth);
        Logger.debug(this, "slot is " + slotWidth + " delay is " + frameDelay);
    }

    /**
     * Posted by onDraw to request the next frame after frameDelay.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (activeData != null) {
            if (bitmap == null) {
                Logger.warn(this, "report trend view bitmap is null");
                return;
            }
            // reveal the prepared bitmap one slot further on each frame
            canvas.save();
            // Only the first scrollOffset pixels are shown. On the frame right after resetScroll
            // the offset is 0, so nothing is visible yet.
            canvas.clipRect(0, 0, scrollOffset, getBottom());
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
            scrollOffset += slotWidth;
            // Reposting stops once the offset passes totalWidth; a later redraw still paints the
            // whole bitmap, because the clip is then wider than the bitmap.
            if (scrollOffset > totalWidth) {
                return;
            }
            postDelayed(invalidateRunnable, frameDelay);
        }
    }

    private void resetScroll() {
        scrollOffset = 0;
        invalidate();
    }

    @Override
    public void applyTheme() {
        // Rebuilding the bitmap picks up the line color from the current resources; the reveal
        // offset is not reset, so a finished animation stays complete.
        if (activeData != null) {
            renderData(activeData);
            invalidate();
        } else if (pendingData != null) {
            renderData(pendingData);
        }
    }

    @Override
    public boolean isThemeEnable() {
        return ColorUtils.isNightTheme(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startMagic() {
        Logger.debug(this, "start magic");
        activeData = pendingData;
        pendingData = null;
        resetScroll();
    }

    @Override
    public boolean hasPendingData() {
        return pendingData != null;
    }

    @Override
    public int getMagicIndex() {
        return 0;
    }
}
