/*
 * A block laid out vertically from block_item_vertical; it adds nothing else to BlockItem, which
 * handles the icon, the label and their attributes.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.it.R;

public class VerticalBlockItem extends BlockItem {
    public VerticalBlockItem(Context context) {
        super(context);
    }

    public VerticalBlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBlockItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.block_item_vertical;
    }
}
