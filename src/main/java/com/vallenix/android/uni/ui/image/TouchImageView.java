/*
 * Gives the gallery package its own TouchImageView type by passing each constructor straight to
 * the common TouchImageView, with no behaviour added.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gallery's name for {@link com.vallenix.android.common.ui.TouchImageView}.
 */
public class TouchImageView extends com.vallenix.android.common.ui.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
