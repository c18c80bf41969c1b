package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;

/**
 * A bar split between the two sides of a PK duel in proportion to their scores (even while both
 * have none): the user's share from the left, the opponent's from the right.
 */
public class PkScoreBar extends View {
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftScore;
    private int rightScore;

    public PkScoreBar(Context context) {
        this(context, null);
    }

    public PkScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(ContextCompat.getColor(context, R.color.pk_mine));
        rightPaint.setColor(ContextCompat.getColor(context, R.color.pk_opponent));
    }

    public void setScores(int leftScore, int rightScore) {
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        invalidate();
    }

    /** The user's share of the bar, from 0 to 1. */
    public float getLeftRate() {
        int total = leftScore + rightScore;
        return total == 0 ? 0.5f : (float) leftScore / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float split = getWidth() * getLeftRate();
        canvas.drawRect(0, 0, split, getHeight(), leftPaint);
        canvas.drawRect(split, 0, getWidth(), getHeight(), rightPaint);
    }
}
