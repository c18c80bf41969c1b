package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves the touches its filter picks to the child under them (e.g. a text box
 * that scrolls its own text) instead of taking them for scrolling.
 */
public class TouchScrollView extends ScrollView {

    private TouchFilter touchFilter;

    public TouchScrollView(Context context) {
        super(context);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchFilter(TouchFilter touchFilter) {
        this.touchFilter = touchFilter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchFilter != null && touchFilter.isTouchOnTarget(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Picks the touches that the scroll view must not take.
     */
    public abstract static class TouchFilter {

        public void attachTo(TouchScrollView scrollView) {
            scrollView.setTouchFilter(this);
        }

        public abstract boolean isTouchOnTarget(MotionEvent ev);
    }
}
