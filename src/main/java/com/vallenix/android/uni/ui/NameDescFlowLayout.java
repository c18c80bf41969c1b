/*
 * Concrete FlowLayout for NameDesc items; each label shows the name, and a click reports the whole
 * NameDesc to the delegate.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.uni.data.question.NameDesc;

/**
 * Flow of NameDesc labels, each showing the item's name.
 */
public class NameDescFlowLayout extends FlowLayout<NameDesc> {

    public NameDescFlowLayout(Context context) {
        super(context);
    }

    public NameDescFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameDescFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CharSequence getItemText(NameDesc item) {
        // Only the name is shown on the label; any other field stays in the item passed to the
        // delegate.
        return item.getName();
    }
}
