/*
 * Subclass that adds nothing to the common FbViewPager, so layouts here can refer to it by this
 * package's name.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The question bank's name for {@link com.vallenix.android.common.ui.FbViewPager}.
 */
public class FbViewPager extends com.vallenix.android.common.ui.FbViewPager {

    public FbViewPager(Context context) {
        super(context);
    }

    public FbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
