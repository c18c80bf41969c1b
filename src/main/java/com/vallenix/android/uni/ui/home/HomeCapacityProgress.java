/*
 * Configures DiscreteProgressBar with this screen's filled and empty item drawables. Everything
 * else about the bar, including how the items are laid out and counted, comes from the base class.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.it.R;

public class HomeCapacityProgress extends DiscreteProgressBar {

    public HomeCapacityProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeCapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCapacityProgress(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setDrawableId(R.drawable.home_capacity_progress_item);
        setEmptyDrawableId(R.drawable.home_capacity_progress_item_empty);
    }

}
