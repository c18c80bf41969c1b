/*
 * A ScrollView that calls one optional listener after every scroll change, once the platform's own
 * handling has run. The listener is told only that a scroll happened; it gets no offsets.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of a question page, which tells a listener whenever it scrolls.
 */
public class UniQuestionScrollView extends ScrollView {
    private ScrollChangedListener scrollChangedListener;

    public interface ScrollChangedListener {
        void onScrollChanged();
    }

    public UniQuestionScrollView(Context context) {
        super(context);
    }

    public UniQuestionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null turns the notice off.
     */
    public void setScrollChangedListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as in a plain ScrollView.
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged();
        }
    }
}
