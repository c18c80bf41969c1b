/*
 * Swaps whatever background the view was given for a GradientDrawable. A plain colour background
 * lends its colour, and anything else, or no background, falls back to the button colour resource.
 * The corner radius follows the height in onSizeChanged, so the ends stay half circles at any
 * size.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vallenix.android.it.R;

/**
 * Text button with fully rounded ends, filled with the colour of the background the layout gives
 * it (or the button colour).
 */
public class RoundCornerButton extends TextView {

    private final GradientDrawable shape = new GradientDrawable();

    public RoundCornerButton(Context context) {
        super(context);
        init();
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Drawable background = getBackground();
        // Only a ColorDrawable's colour carries over; any other drawable from the layout is
        // dropped.
        shape.setColor(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor()
                : getResources().getColor(R.color.round_corner_button_bg));
        setBackground(shape);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height: a 40 px tall button gets a radius of 20, which rounds each end into a
        // half circle.
        shape.setCornerRadius(h / 2f);
    }
}
