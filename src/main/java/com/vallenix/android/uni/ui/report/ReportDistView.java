/*
 * Draws a score distribution chart for one report and animates the user's part of it. setReport
 * stores the report as pending. startAnimation makes it current, drops every cached bitmap and
 * resets the reveal. onDraw then builds the bitmaps lazily from the current report's full mark,
 * forecast score, average and sigma. Each frame draws the whole distribution, then a bottom-up
 * clipped slice of the user's fill that grows by revealStep. It posts redrawTask for the next
 * frame until the slice passes the score line, after which the marker and score text appear.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.protal.SimpleUserReport;

import unnamed.AnimatedReportView;
import unnamed.ColorUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.PercentFormatter;
import unnamed.ReportChartUtils;
import unnamed.ThemeAware;
import unnamed.ToastUtils2;

/**
 * 考后分析，分数分布图。
 * 使用两层Bitmap，在每次redraw的事件中，对canvas进行clip，逐步显示“我”的部分
 */

public class ReportDistView extends View implements AnimatedReportView, ThemeAware
{
    /**
     * Height, measured up from the bitmap's bottom edge, that the reveal must pass before the
     * marker and score text are drawn.
     */
    private float meLineY;
    private Bitmap markerBitmap;
    private Bitmap totalBitmap;
    private Bitmap meBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // position for me marker pic
    private float markerX, markerY;

    /**
     * Horizontal gap between the curve point at the user's score and the marker's left edge.
     */
    private static final int margin = ToastUtils2.dpToPx(3);
    /**
     * Part of the marker's width, from its left edge, that the score text keeps clear of; the text
     * is centered in the remaining width.
     */
    private static final int textOffset = ToastUtils2.dpToPx(50);
    /**
     * Current clip height in pixels for the user's fill; onDraw adds revealStep to it each frame
     * and resetProgress sets it to zero.
     */
    private float revealProgress;
    private float revealStep;
    private int redrawDelay;
    /**
     * Report being drawn; while null, onDraw draws nothing.
     */
    private SimpleUserReport currentReport;
    /**
     * Report given to setReport, waiting for startAnimation to make it current.
     */
    private SimpleUserReport pendingReport;

    /**
     * Posted from onDraw with redrawDelay to request the next reveal frame.
     */
    private Runnable redrawTask = new Runnable()
    {
        @Override
        public void run()
        {
            invalidate();
        }
    };

    public ReportDistView(Context context)
    {
        super(context);
        initLayer();
    }

    public ReportDistView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayer();
    }

    public ReportDistView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayer();
    }

    private void initLayer()
    {
        // Without hardware acceleration support, the view draws into a software layer.
        if (!DeviceUtils.supportsHardwareAcceleration())
        {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setReport(SimpleUserReport report, boolean animate)
    {
        // Clearing the current report blanks the view; with animate false it stays blank until
        // startAnimation is called, and hasPendingReport lets callers detect that state.
        currentReport = null;
        pendingReport = report;
        if (animate)
        {
            startAnimation();
        }
    }

    private void drawReport(SimpleUserReport report)
    {
        drawScores(report.getFullMark(), (float) report.getForecastScore(), (float) report.getAvgForecastScore(), (float) report.getSigma());
    }

    private void drawScores(int fullScore, float score, float avg, float sigma)
    {
        // Content area inside the view's padding; both bitmaps take this size, and the plot is
        // inset further by the ReportChartUtils paddings.
        int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int targetHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int xStart = ReportChartUtils.PADDING_LEFT;
        int yStart = ReportChartUtils.PADDING_TOP;
        int xEnd = targetWidth - ReportChartUtils.PADDING_RIGHT;
        int yEnd = targetHeight - ReportChartUtils.PADDING_BOTTOM;

        // The score is truncated to an int here so it can index the distribution array.
        drawBitmaps(getContext(), xStart, yEnd, xEnd, yStart, targetWidth, targetHeight, fullScore, (int) score, avg, sigma);
    }

    private void drawBitmaps(Context context, int xStart, int yEnd, int xEnd, int yStart, int targetWidth, int targetHeight, int fullScore, int score, float avg, float sigma)
    {
        totalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(totalBitmap);

        int fillColorTotal = ColorUtils.getColor(context, R.color.report_dist_total);
        int fillColorMe = ColorUtils.getColor(context, R.color.report_dist_me);

        // draw total distribution
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColorTotal);
        canvas.save();
        // w and h are the plot size; with h 400 and fullScore 100, yUnit is 4 px per point, so
        // score 0 sits at the bottom and fullScore at the top.
        int w = targetWidth - ReportChartUtils.PADDING_LEFT - ReportChartUtils.PADDING_RIGHT;
        int h = targetHeight - ReportChartUtils.PADDING_TOP - ReportChartUtils.PADDING_BOTTOM;
        canvas.translate(xStart, yStart);

        float yUnit = (float) h / fullScore;
        Path total = new Path();
        // One x extent per score from 0 to fullScore, so the array needs fullScore + 1 entries; it
        // is rescaled so its widest point spans 80% of the plot width.
        float[] xUnits = ReportChartUtils.distribution(fullScore, avg, sigma);
        float xExpectedMax = w * 0.8f;
        ReportChartUtils.scale(xUnits, xExpectedMax / ReportChartUtils.max(xUnits));
        // The outline runs from bottom-left up through every score's point and closes at top-left,
        // so the fill lies between the left edge and the curve.
        total.moveTo(0, h);
        for (int i = 0; i <= fullScore; i++)
        {
            total.lineTo(xUnits[i], (fullScore - i) * yUnit);
        }
        total.lineTo(0, 0);
        canvas.drawPath(total, paint);
        canvas.restore();

        // draw me line
        if (score >= 0)
        {
            // A negative score means no user value, and then no user fill or marker is built.
            meBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(meBitmap);
            canvas.save();
            {
                canvas.translate(xStart, yStart);
                paint.setColor(fillColorMe);

                Path me = new Path();

                // Same outline as the total, stopped at the user's score and closed back to the
                // left edge at that score's height, so only scores 0 to the user's are filled.
                me.moveTo(0, h);
                for (int i = 0; i <= fullScore; i++)
                {
                    if (i > score)
                    {
                        break;
                    }
                    me.lineTo(xUnits[i], (fullScore - i) * yUnit);
                }
                me.lineTo(0, (fullScore - score) * yUnit);
                canvas.drawPath(me, paint);
            }
            canvas.restore();
        }

        // draw marker
        if (score < 0)
        {
            markerX = markerY = -1;
        }
        else
        {
            // The marker sits just right of the curve at the user's score, with its bottom edge on
            // that score's line.
            markerX = xStart + xUnits[score] + margin;
            markerY = yStart + (fullScore - score) * yUnit;

            int resourceId = ColorUtils.getThemedResId(getContext(), R.drawable.dist_bg_me);
            markerBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            markerY -= markerBitmap.getHeight();

            // Clamps the marker so its right edge stays within xEnd.
            if (markerX + markerBitmap.getWidth() > xEnd)
            {
                markerX = xEnd - markerBitmap.getWidth();
            }

            // Distance from the bitmap bottom to the score line: targetHeight minus (PADDING_TOP +
            // h - score * yUnit) reduces to PADDING_BOTTOM + score * yUnit, e.g. PADDING_BOTTOM +
            // 240 for yUnit 4 and score 60.
            meLineY = ReportChartUtils.PADDING_BOTTOM + score * yUnit;
            // The step and frame delay are both derived from this distance by ReportChartUtils.
            revealStep = ReportChartUtils.revealStep(meLineY);
            redrawDelay = ReportChartUtils.revealDelay(revealStep, meLineY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (currentReport == null) {
            return;
        }

        // Bitmaps are built here rather than in setReport because the view size is only known at
        // draw time; applyTheme nulls totalBitmap to force this rebuild.
        if (totalBitmap == null) {
            Logger.log(this, "report dist view total bitmap is null");
            drawReport(currentReport);
        }

        canvas.drawBitmap(totalBitmap, 0.0f, 0.0f, paint);

        // markerBitmap is only set when the score is non-negative, so it also tells whether
        // meBitmap exists.
        if (markerBitmap != null)
        {
            canvas.save();
            // The clip keeps only the bottom revealProgress pixels, so the user's fill appears to
            // rise from the bottom.
            canvas.clipRect(0.0f, meBitmap.getHeight() - revealProgress, meBitmap.getWidth(), meBitmap.getHeight());
            canvas.drawBitmap(meBitmap, 0.0f, 0.0f, paint);
            canvas.restore();

            // Once the reveal passes the score line, the marker and text are drawn and no further
            // frame is posted, which ends the animation.
            if (revealProgress > meLineY) {
                float X = markerX;
                float Y = markerY;
                canvas.drawBitmap(markerBitmap, X, Y, paint);

                float tX = X + textOffset;
                float size = getResources().getDimension(com.live.puzzle.R.dimen.text_normal);
                paint.setColor(ColorUtils.getColor(getContext(), R.color.report_dist_me_text));
                paint.setTextSize(size);
                String text = PercentFormatter.format(currentReport.getForecastScore()) + "分";
                Rect bound = new Rect();
                paint.getTextBounds(text, 0, text.length(), bound);
                // The text is centered horizontally in the part of the marker right of textOffset,
                // and vertically on the marker's middle.
                canvas.drawText(text, tX + (markerBitmap.getWidth() - textOffset) / 2 - bound.width() / 2, Y + markerBitmap.getHeight() / 2 + bound.height() / 2 - 2.0f, paint);
            } else {
                postDelayed(redrawTask, redrawDelay);
            }

            revealProgress += revealStep;
        }
    }

    private void resetProgress()
    {
        revealProgress = 0;
        this.invalidate();
    }

    @Override
    public void applyTheme()
    {
        if (currentReport == null)
        {
            return;
        }
        // Recycling and nulling totalBitmap makes the next onDraw rebuild the chart bitmaps with
        // the theme's colors; the reveal progress is kept.
        if (totalBitmap != null)
        {
            totalBitmap.recycle();
            totalBitmap = null;
        }
        invalidate();
    }

    @Override
    public boolean isThemeEnable()
    {
        return ColorUtils.isThemeEnabled(this.getContext());
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void startAnimation()
    {
        // Makes the pending report current and drops cached bitmaps so onDraw rebuilds them for
        // it; a second call with no new setReport leaves currentReport null.
        currentReport = pendingReport;
        pendingReport = null;
        totalBitmap = null;
        meBitmap = null;
        markerBitmap = null;
        resetProgress();
    }

    @Override
    public boolean hasPendingReport()
    {
        return pendingReport != null;
    }

    @Override
    public int getViewType()
    {
        return 0;
    }
}
