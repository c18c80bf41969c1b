/*
 * Draws five stars, each a star in the off colour with an on-coloured copy clipped over it to show
 * how much of it the score fills, and turns touches into whole-star scores. setScore clamps to
 * 0..5 and redraws, while onDraw rounds the stored score to the nearest half star. starCellWidth
 * splits the content width into five equal cells, and both drawing and touch hit-testing use it,
 * so a touch maps to the star drawn under it. Touches are handled only while a listener is set and
 * the view is enabled.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.it.R;

/**
 * Five stars showing a score from 0 to 5 in half stars. With a score-changed listener set it also
 * takes the user's rating: touching a star sets the score to that star.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept within 0..5 by setScore; it may hold any fraction, and only onDraw rounds it to halves.
     */
    private float score;
    private OnScoreChangedListener listener;

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        onPaint.setColor(getResources().getColor(R.color.rating_bar_star_on));
        offPaint.setColor(getResources().getColor(R.color.rating_bar_star_off));
    }

    /** Shows the score, 0 to 5; halves show as half stars. */
    public void setScore(float score) {
        // Clamps out-of-range input, e.g. 7 becomes 5 and -1 becomes 0.
        this.score = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    public float getScore() {
        return score;
    }

    public void setOnScoreChanged(OnScoreChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getResources().getDimensionPixelSize(R.dimen.rating_bar_star_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.rating_bar_star_gap);
        // For example, with a 20 px star, a 4 px gap and no padding: 5 * 20 + 4 * 4 = 116 wide and
        // 20 high.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * size + (STAR_COUNT - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + size;
        // resolveSize lets an exact or smaller parent limit win over this wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = starCellWidth();
        // Stars are squares no bigger than a cell or the height inside the padding.
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        // Nearest half star: 3.3 gives round(6.6) = 7, so 3.5; 3.2 gives round(6.4) = 6, so 3.
        float shown = Math.round(score * 2) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Centres the star horizontally in its cell.
            float left = getPaddingLeft() + i * cell + (cell - size) / 2;
            float top = getPaddingTop();
            buildStar(left, top, size);
            canvas.drawPath(star, offPaint);
            // Share of star i to colour: with shown 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0, so it is not drawn over.
            float fill = Math.max(0, Math.min(1, shown - i));
            if (fill > 0) {
                canvas.save();
                // The clip covers the left fill share of the star's square, so a half star is
                // coloured on its left half; restore drops the clip before the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the bar only displays, and touches get the default View handling.
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Cell under the finger: with 24 px cells, 60 px into the content gives 2.5, cut to 2,
            // so score 3; a touch past the last cell is clamped to 5.
            int index = (int) ((event.getX() - getPaddingLeft()) / starCellWidth());
            float touched = Math.max(0, Math.min(STAR_COUNT, index + 1));
            // A drag inside one star keeps giving the same value, and this check keeps the
            // listener from hearing it again.
            if (touched != score) {
                setScore(touched);
                listener.onScoreChanged(score);
            }
            // Down, move and up are all consumed, so the rest of a drag keeps arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float starCellWidth() {
        // Each cell is a fifth of the content width, so the gaps added in onMeasure are shared out
        // among the cells.
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
    }

    /** A five-pointed star filling the square at (left, top) of the given size. */
    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // The notches sit at 0.4 of the tip radius, which sets how deep the star's points are cut.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten corners 36 degrees apart, starting straight up at pi/2; even corners are tips on
            // the outer radius, odd ones notches on the inner.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            // Subtracted because canvas y grows downward, so the first tip lands at the top of the
            // square.
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    /**
     * Told when the user sets another score.
     */
    public interface OnScoreChangedListener {
        void onScoreChanged(float score);
    }
}
