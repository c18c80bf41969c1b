package com.vallenix.android.uni.ui;

import android.content.Context;

/**
 * A UniUbbView that shows its first lines with an ellipsis until it is tapped; a tap expands it to
 * the full text and tells the expand listener, another tap collapses it again.
 */
public class ExpandableUbbView extends UniUbbView {
    private static final int COLLAPSED_LINES = 3;

    /**
     * Told when the view expands.
     */
    public abstract static class ExpandListener {
        public void attachTo(ExpandableUbbView view) {
            view.expandListener = this;
        }

        public abstract void onExpand();
    }

    private boolean expanded;
    private ExpandListener expandListener;

    public ExpandableUbbView(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> setExpanded(!expanded));
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (expanded && expandListener != null) {
            expandListener.onExpand();
        }
    }
}
