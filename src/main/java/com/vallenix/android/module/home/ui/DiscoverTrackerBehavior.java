/*
 * Customises a collapsing-header scroll behavior for the discover tab. The search button and the
 * avatar with its background fade in as the base alpha drops, and they are hidden when the base
 * resets its buttons. The base's click-state updates and its pinned-header handling are suppressed
 * by empty overrides.
 */
package com.vallenix.android.module.home.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.truman.ui.LectureAllTrackerBehavior;

/**
 * 发现tab的折叠栏滑动行为
 *
 */

public class DiscoverTrackerBehavior extends LectureAllTrackerBehavior {
    public DiscoverTrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyAlpha(CoordinatorLayout parent, float alpha) {
        super.applyAlpha(parent, alpha);
        // Uses the inverse of the header alpha: at alpha 0.25 these views get 0.75, and at alpha 1
        // they are fully transparent.
        parent.findViewById(R.id.tab_search_btn).setAlpha(1 - alpha);
        // Each call makes the views visible again, which undoes the GONE set in resetButtons once
        // scrolling resumes.
        parent.findViewById(R.id.tab_search_btn).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.tab_avatar).setAlpha(1 - alpha);
        parent.findViewById(R.id.tab_avatar_bg).setAlpha(1 - alpha);
        parent.findViewById(R.id.tab_avatar).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.tab_avatar_bg).setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetButtons(CoordinatorLayout parent) {
        super.resetButtons(parent);
        // Hides all three views after the base has reset its own buttons.
        parent.findViewById(R.id.tab_search_btn).setVisibility(View.GONE);
        parent.findViewById(R.id.tab_avatar).setVisibility(View.GONE);
        parent.findViewById(R.id.tab_avatar_bg).setVisibility(View.GONE);
    }

    /**
     * An empty override keeps the base from changing clickability as the header moves.
     */
    @Override
    protected void updateClickable(CoordinatorLayout parent, int top, int y) {
        // do nothing
    }

    @Override
    protected void onHeaderPinned(CoordinatorLayout parent) {
        // do nothing
    }

}
