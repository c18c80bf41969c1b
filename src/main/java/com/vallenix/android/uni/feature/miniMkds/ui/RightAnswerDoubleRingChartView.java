/*
 * Draws a ring chart of correct answers: a faded background bitmap, a blue arc whose sweep is the
 * correct share of the total, and the correct count above a "共N题" line. setData stores the two
 * counts and requests layout and a redraw. onDraw draws nothing until the counts pass
 * hasValidData. Sizes come from dimensions and dp values read once in initResources, while colors
 * and the bitmap come from loadColors, which applyTheme calls again. A single Paint is shared, and
 * each drawing step sets the style, color and size it needs.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.ToastUtils2;
import unnamed.ThemeAware;
import unnamed.ColorUtils;

public class RightAnswerDoubleRingChartView extends View implements ThemeAware {

    private Resources resources;
    private Paint paint;
    private Bitmap backgroundBitmap;
    /**
     * -1 marks counts that have not been set yet, which hasValidData rejects.
     */
    private int correctCount = -1;
    private int totalCount = -1;
    private int answerNumberSize;
    private int totalTextSize;
    private float ringRadius;
    private float centerX;
    private float centerY;
    /**
     * Left and top offset of the background bitmap, the same on both axes.
     */
    private float bitmapOffset;
    private float totalBaseline;
    private float numberBaseline;
    private float strokeWidth;

    private int textColor;
    private int grayTextColor;
    private int ringColor;

    public RightAnswerDoubleRingChartView(Context context) {
        super(context);
        initResources();
    }

    public RightAnswerDoubleRingChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public RightAnswerDoubleRingChartView(Context context, @Nullable AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * The counts are stored without checks; an invalid pair simply draws nothing.
     */
    public void setData(int correctCount, int totalCount) {
        this.correctCount = correctCount;
        this.totalCount = totalCount;
        requestLayout();
        invalidate();
    }


    /**
     * Every constructor calls this method. resources is assigned first because getDimensionSize
     * reads it.
     */
    private void initResources() {
        resources = getResources();
        answerNumberSize = getDimensionSize(R.dimen.mini_mkds_answer_right_number_size);
        totalTextSize = getDimensionSize(com.live.puzzle.R.dimen.text_small);
        ringRadius = ToastUtils2.dp2px(75);
        bitmapOffset = getDimensionSize(com.live.puzzle.R.dimen.padding_xlarge);
        numberBaseline = ToastUtils2.dp2px(35);
        // drawCounts adds each text size to its base value, so the total line's baseline sits 12dp
        // plus totalTextSize below the number's baseline.
        totalBaseline = numberBaseline + answerNumberSize + ToastUtils2.dp2px(12);
        strokeWidth = getDimensionSize(com.live.puzzle.R.dimen.padding_normal);

        loadColors();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void loadColors() {
        textColor = ColorUtils.getColor(getContext(), R.color.mini_mkds_report_label_black);
        grayTextColor = ColorUtils.getColor(getContext(), R.color.mini_mkds_report_label_gray_dark);
        ringColor = ColorUtils.getColor(getContext(), R.color.mini_mkds_report_label_blue);
        // The drawable id is resolved at runtime and decoded again on every loadColors call, so a
        // theme change can swap the bitmap.
        int bitmapId = ColorUtils.resolveDrawable(getContext(), R.drawable.bg_white_fade_circle);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
    }

    private int getDimensionSize(int id) {
        return resources.getDimensionPixelOffset(id);
    }

    /**
     * Keeping totalCount above zero also guards the sweep division, and capping correctCount at
     * the total keeps the arc within one full circle.
     */
    private boolean hasValidData() {
        return correctCount >= 0 && totalCount > 0 && totalCount >= correctCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasValidData()) {
            return;
        }
        // Integer division happens before widening, so an odd width drops the half pixel.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        drawOuterRing(canvas);
        drawCounts(canvas);
    }

    private void drawOuterRing(Canvas canvas) {
        // The bitmap is placed from the top-left by bitmapOffset, not centered on centerX and
        // centerY.
        canvas.drawBitmap(backgroundBitmap, bitmapOffset, bitmapOffset, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF(centerX - ringRadius, centerY - ringRadius,
                centerX + ringRadius, centerY + ringRadius);
        // A negative sweep draws counterclockwise from the top (-90 degrees); 15 of 20 correct
        // gives -270, three quarters of the circle.
        float sweepAngle = -360.0F * correctCount / totalCount;
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    private void drawCounts(Canvas canvas) {
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(answerNumberSize);
        // Each text is centered horizontally by subtracting half its measured width; vertical
        // positions are fixed offsets from the top, not from centerY.
        float numberWidth = paint.measureText(String.valueOf(correctCount));
        float numberX = centerX - numberWidth / 2;
        float numberY = numberBaseline + answerNumberSize;
        canvas.drawText(String.valueOf(correctCount), numberX, numberY, paint);

        paint.setColor(grayTextColor);
        paint.setTextSize(totalTextSize);
        String total = String.format("共%s题", totalCount);
        float totalWidth = paint.measureText(total);
        float totalX = centerX - totalWidth / 2;
        float totalY = totalBaseline + totalTextSize;
        canvas.drawText(total, totalX, totalY, paint);
    }

    @Override
    public void applyTheme() {
        // Colors and the bitmap are reloaded only when there is data to draw.
        if (hasValidData()) {
            loadColors();
            invalidate();
        }
    }

    @Override
    public boolean isThemeEnable() {
        // This view extends plain View, so it answers theme support itself from the context and
        // hands out the shared ThemePlugin below.
        return ColorUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
