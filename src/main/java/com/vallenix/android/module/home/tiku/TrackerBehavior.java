/*
 * Fades the sticky header as the app bar scrolls and swaps the add button for the tab-strip
 * buttons as the header leaves the top of the window. The offset is the header's bottom edge below
 * the status bar.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.it.R;

import unnamed.DialogStyler;

public class TrackerBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Reused for every window-location lookup so that each scroll step does not allocate a new
     * array.
     */
    protected int[] location;
    private final int statusBarHeight = DialogStyler.getStatusBarHeight(Utils.getApp());

    public TrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.location = new int[2];
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        View stickHeader = dependency.findViewById(R.id.sticky_header);
        stickHeader.getLocationInWindow(this.location);
        // With a header height of 100, a status bar of 60 and a window y of -10, the offset is 30,
        // so the header alpha is 0.3, and since 30 is below half of 100 the buttons get alpha 0.6.
        int offset = (this.location[1] + stickHeader.getHeight()) - statusBarHeight;
        stickHeader.setAlpha(Math.min(1.0f, Math.max(0.0f, (((float) offset) * 1.0f) / ((float) stickHeader.getHeight()))));
        // The half height uses integer division, so a height of 101 gives 50. An offset exactly
        // equal to it, or below 0, leaves the buttons as they are.
        float showHalfHeight = (float) (stickHeader.getHeight() / 2);
        if (((float) offset) < showHalfHeight && offset >= 0) {
            applyAlpha(parent, Math.abs(((float) offset) / showHalfHeight));
        } else if (((float) offset) > showHalfHeight) {
            resetButtons(parent);
        }
        return true;
    }

    /**
     * The add button is set to GONE even though its alpha changes; the tab-strip buttons fade in
     * at 1 minus alpha.
     */
    protected void applyAlpha(CoordinatorLayout parent, float alpha) {
        parent.findViewById(com.live.puzzle.R.id.add).setAlpha(alpha);
        parent.findViewById(com.live.puzzle.R.id.add).setVisibility(View.GONE);
        parent.findViewById(R.id.home_tab_layout_funcs).setAlpha(1.0f - alpha);
        parent.findViewById(R.id.home_tab_layout_funcs).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the add button at full opacity and hides the tab-strip buttons.
     */
    protected void resetButtons(CoordinatorLayout parent) {
        parent.findViewById(com.live.puzzle.R.id.add).setAlpha(1.0f);
        parent.findViewById(com.live.puzzle.R.id.add).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.home_tab_layout_funcs).setVisibility(View.GONE);
    }
}
