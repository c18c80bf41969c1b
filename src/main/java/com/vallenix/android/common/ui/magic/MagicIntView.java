package com.vallenix.android.common.ui.magic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.Magic;

/**
 * Shows a whole number. Set as animated, the number waits until its scroll view starts it, then
 * counts up from 0.
 */
public class MagicIntView extends TextView implements Magic {

    /** The value shown when there is none. */
    public static final int EMPTY_VALUE = 0;

    private static final long COUNT_DURATION_MS = 1000;

    private Integer pendingValue;
    private ValueAnimator animator;

    public MagicIntView(Context context) {
        super(context);
    }

    public MagicIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicIntView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(int value) {
        setValue(value, false);
    }

    /** Shows the value at once, or, when animated, shows 0 and keeps the value pending. */
    public void setValue(int value, boolean animated) {
        if (animator != null) {
            animator.cancel();
        }
        if (animated) {
            pendingValue = value;
            setText(String.valueOf(0));
        } else {
            pendingValue = null;
            setText(String.valueOf(value));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startMagic() {
        if (pendingValue == null) {
            return;
        }
        final int target = pendingValue;
        pendingValue = null;
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(COUNT_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    @Override
    public boolean hasPendingData() {
        return pendingValue != null;
    }

    @Override
    public int getMagicIndex() {
        return 0;
    }
}
