/*
 * A block laid out horizontally from block_item_horizontal that also looks up a block_remind image
 * view. initViews calls the base first, so the icon and label are set before the extra view is
 * fetched.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallenix.android.it.R;

public class HorizontalBlockItem extends BlockItem {
    private ImageView remindView;

    public HorizontalBlockItem(Context context) {
        super(context);
    }

    public HorizontalBlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBlockItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        remindView = (ImageView)findViewById(R.id.block_remind);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.block_item_horizontal;
    }
}
