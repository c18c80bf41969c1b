package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator: a spinner in the middle of a see-through area, shown over or in place of
 * content while it loads.
 */
public class TransparentProgressView extends FrameLayout {

    public TransparentProgressView(Context context) {
        super(context);
        init(context);
    }

    public TransparentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransparentProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        // Swallows touches so the content beneath is not used while loading.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
