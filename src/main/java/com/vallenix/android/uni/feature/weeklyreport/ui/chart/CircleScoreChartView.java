/*
 * Draws a score gauge: a bitmap in the middle, three concentric 270-degree arcs with a white
 * progress arc over the smallest one, the score with its decimal part in smaller text, and a label
 * line with an up or down arrow and the signed change. setData clamps and stores the values and
 * requests a redraw. onDraw recomputes the centre and radii from the canvas size each time, then
 * draws the icon, arcs and text in that order. All three steps share one Paint, and each sets the
 * style, colour and size it needs.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.vallenix.android.it.R;

import java.text.DecimalFormat;

import unnamed.DeviceIdManager;

public class CircleScoreChartView extends View {

    /**
     * Canvas.drawArc angles run clockwise from 3 o'clock. Starting at 135 and sweeping 270 ends at
     * 45, which leaves the gauge's gap at the bottom.
     */
    private int startAngle = 135;
    private int sweepAngle = 270;

    private int bigTextSize = spToPx(60);
    private int smallTextSize = spToPx(30);
    private int labelTextSize = spToPx(14);

    private int scoreColor = Color.parseColor("#3C7CFC");
    private int labelColor = Color.parseColor("#3C464F");
    private int whiteColor = Color.parseColor("#FFFFFF");
    private int trackColor1 = Color.parseColor("#4CFFFFFF");
    private int trackColor2 = Color.parseColor("#21FFFFFF");
    private int trackColor3 = Color.parseColor("#0CFFFFFF");

    private float strokeWidth = dpToPx(10);
    private float ringGap = dpToPx(10);

    private Bitmap backgroundBitmap;

    private Paint paint;
    private RectF arcRect;
    private PaintFlagsDrawFilter drawFilter;

    private float centerX;
    private float centerY;
    private float outerRadius;
    private float middleRadius;
    private float innerRadius;
    private float iconRadius;

    private double score;
    private double maxScore;
    private double changeValue;

    public CircleScoreChartView(Context context) {
        super(context);
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        // Runs after the View super constructor and before each constructor body, so getResources
        // is already usable. The bitmap is decoded once and reused on every draw.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weekly_report_score_chart_circle_bg);
        paint = new Paint();
        arcRect = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * A negative score or maxScore is ignored and the previous data stay. A score above maxScore,
     * or a NaN score, is stored as maxScore: 130 of 100 is drawn as 100.
     */
    public void setData(double score, double maxScore, double changeValue) {
        if (score < 0 || maxScore < 0) {
            return;
        }

        if (!(score <= maxScore)) {
            this.score = maxScore;
        } else {
            this.score = score;
        }

        this.maxScore = maxScore;
        this.changeValue = changeValue;

        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // innerRadius is the largest ring, inset by half a stroke so the stroke stays inside the
        // view, and each further ring steps in by one stroke plus one gap. For a 300px square with
        // a 10px stroke and gap: inner 145, middle 125, outer 105, icon 105 + 10 - 10 = 105.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;
        innerRadius = Math.min(canvas.getWidth(), canvas.getHeight()) / 2 - strokeWidth / 2;
        middleRadius = innerRadius - strokeWidth - ringGap;
        outerRadius = middleRadius - strokeWidth - ringGap;
        iconRadius = outerRadius - (-strokeWidth) - ringGap;

        drawCenterIcon(canvas);
        drawArcs(canvas);
        drawScore(canvas);
    }

    private void drawCenterIcon(Canvas canvas) {
        paint.setAntiAlias(true);
        float left = centerX - iconRadius;
        float top = centerY - iconRadius + dpToPx(3);

        // Scales the bitmap so its width equals the icon diameter. preScale applies the scale
        // before the translation, so the bitmap's top-left lands at (left, top), 3dp below the
        // circle's top.
        float ratio = iconRadius * 2 / backgroundBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setTranslate(left, top);
        matrix.preScale(ratio, ratio);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(backgroundBitmap, matrix, paint);
    }

    private void drawArcs(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcRect.left = centerX - outerRadius;
        arcRect.right = centerX + outerRadius;
        arcRect.top = centerY - outerRadius;
        arcRect.bottom = centerY + outerRadius;

        //# draw score track
        paint.setColor(trackColor1);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        //# draw score progress
        paint.setColor(whiteColor);
        // The progress arc spans sweep times score/maxScore: a score of 60 of 100 covers 162 of
        // the 270 degrees.
        canvas.drawArc(arcRect, startAngle, (float) sweepAngle * (float) score / (float) maxScore, false, paint);

        //# draw middle ring
        paint.setColor(trackColor2);
        arcRect.left = centerX - middleRadius;
        arcRect.right = centerX + middleRadius;
        arcRect.top = centerY - middleRadius;
        arcRect.bottom = centerY + middleRadius;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        //# draw outermost ring
        paint.setColor(trackColor3);
        arcRect.left = centerX - innerRadius;
        arcRect.right = centerX + innerRadius;
        arcRect.top = centerY - innerRadius;
        arcRect.bottom = centerY + innerRadius;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
    }

    private void drawScore(Canvas canvas) {
        //# draw score
        paint.setColor(scoreColor);
        paint.setStyle(Paint.Style.FILL);
        String scoreText = formatScore(score);
        String decimalPartText = "";
        String integerPartText = scoreText;
        // Splits at the dot, keeping the dot with the small part: 72.5 becomes 72 and .5. A whole
        // number has no dot and draws only the large part.
        if (scoreText.contains(".")) {
            integerPartText = scoreText.substring(0, scoreText.indexOf("."));
            decimalPartText = scoreText.substring(integerPartText.length());
        }

        paint.setTextSize(smallTextSize);
        float decimalTextWidth = paint.measureText(decimalPartText);

        paint.setTextSize(bigTextSize);
        float integerTextWidth = paint.measureText(integerPartText);

        float left = centerX - (decimalTextWidth + integerTextWidth) / 2;
        // This is ascent minus descent at the large size. Adding half of it to centerY centres the
        // digits vertically, and y is reused below to place the label line.
        float y = Math.abs(paint.ascent()) - paint.descent();
        float baseLine = centerY + y / 2;
        canvas.drawText(integerPartText, left, baseLine, paint);
        paint.setTextSize(smallTextSize);
        canvas.drawText(decimalPartText, left + integerTextWidth, baseLine , paint);

        //# draw prediction range
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);
        paint.setStyle(Paint.Style.FILL);

        String labelText = "预测分";
        float labelTextWidth = paint.measureText(labelText);

        Bitmap arrowBitmap;
        String rangeText;
        int rangeColor;
        // Zero counts as a rise. formatScore already puts the minus sign on a negative change, so
        // only rises get a + prefix: 2.5 shows +2.5, -1 shows -1.
        if (changeValue >= 0) {
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.week_report_arrow_up);
            rangeText = "+" + formatScore(changeValue);
            rangeColor = Color.parseColor("#FF6619");
        } else {
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.week_report_arrow_down);
            rangeText = formatScore(changeValue);
            rangeColor = Color.parseColor("#3C7CFC");
        }
        float scoreRangeWidth = labelTextWidth + arrowBitmap.getWidth() + paint.measureText(rangeText);
        float startX = centerX - (scoreRangeWidth) / 2;
        float labelTextHeight = Math.abs(paint.ascent()) - paint.descent();
        // Moves the label line below the score by 40% of the room left under the score text inside
        // iconRadius.
        float scoreRangeDistance = (iconRadius - y / 2 - labelTextHeight) * 0.4f;
        baseLine = centerY + y / 2 + scoreRangeDistance + labelTextHeight / 2;
        canvas.drawText(labelText, startX, baseLine, paint);
        canvas.drawBitmap(arrowBitmap, startX + labelTextWidth + dpToPx(5), baseLine - arrowBitmap.getHeight() - dpToPx(5), paint);
        paint.setColor(rangeColor);
        canvas.drawText(rangeText, startX + labelTextWidth + dpToPx(5) + arrowBitmap.getWidth(), baseLine, paint);
    }

    private int dpToPx(float dp) {
        return ConvertUtils.dp2px(dp);
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, DeviceIdManager.getInstance().getDisplayMetrics());
    }

    private String formatScore(double score) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(score);
    }
}
