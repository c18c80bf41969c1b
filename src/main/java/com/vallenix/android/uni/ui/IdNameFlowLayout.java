/*
 * Concrete FlowLayout for IdName items; each label shows the item's name, and a click reports the
 * IdName to the delegate.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.uni.data.question.solution.IdName;

/**
 * Flow of IdName labels, each showing the item's name.
 */
public class IdNameFlowLayout extends FlowLayout<IdName> {

    public IdNameFlowLayout(Context context) {
        super(context);
    }

    public IdNameFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdNameFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CharSequence getItemText(IdName item) {
        // The name alone is shown; the id is carried only in the item passed to the delegate.
        return item.getName();
    }
}
