/*
 * Coordinator behavior that tracks the sticky header's on-screen position to decide whether the
 * open-course container accepts clicks. It also switches between a tab divider and a tab shade
 * when the base behavior applies alpha or resets.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.module.home.tiku.TrackerBehavior;

public class LectureAllTrackerBehavior extends TrackerBehavior {

    /**
     * Largest window y seen for the sticky header; it only grows.
     */
    protected int maxTop = 0;

    public LectureAllTrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        View stickyHeader = parent.findViewById(R.id.sticky_header);
        stickyHeader.getLocationInWindow(location);
        // At or below its lowest point so far, the header counts as pinned and clicks are on.
        // Otherwise clicks are on only once the header has moved up by at least its own height.
        // For example, maxTop 300 and height 100 allow clicks at y 200 but not at y 250.
        if (location[1] >= maxTop) {
            maxTop = location[1];
            onHeaderPinned(parent);
        } else {
            updateClickable(parent, location[1], stickyHeader.getHeight());
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }

    protected void onHeaderPinned(CoordinatorLayout parent) {
        parent.findViewById(R.id.open_course_container).setClickable(true);
    }

    protected void updateClickable(CoordinatorLayout parent, int top, int height) {
        boolean clickable = top <= maxTop - height;
        parent.findViewById(R.id.open_course_container).setClickable(clickable);
    }

    @Override
    protected void applyAlpha(CoordinatorLayout parent, float alpha) {
        parent.findViewById(R.id.tab_divider).setAlpha(alpha);
        parent.findViewById(R.id.tab_divider).setVisibility(View.GONE);
        // The shade fades in as the alpha falls, so alpha 0.3 gives the shade 0.7; the divider's
        // alpha is set even though the divider is hidden.
        parent.findViewById(R.id.tab_shade).setAlpha(1.0f - alpha);
        parent.findViewById(R.id.tab_shade).setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetButtons(CoordinatorLayout parent) {
        parent.findViewById(R.id.tab_divider).setAlpha(1f);
        parent.findViewById(R.id.tab_divider).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.tab_shade).setVisibility(View.GONE);
    }
}
