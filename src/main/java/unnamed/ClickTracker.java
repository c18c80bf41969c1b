/*
 * Pairs a node with its bounds and reports clicks: onTouchEvent returns true for an ACTION_UP that
 * follows an ACTION_DOWN it has seen, and false for every other event.
 */
package unnamed;

import android.view.MotionEvent;

public class ClickTracker {
    private Bounds bounds;
    private UbbNode node;
    private boolean pressed;

    public ClickTracker(UbbNode node, Bounds bounds) {
        this.node = node;
        this.bounds = bounds;
    }

    public UbbNode getNode() {
        return node;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            break;
        case MotionEvent.ACTION_UP:
            if (pressed) {
                return true;
            }
            break;
        }
        return false;
    }
}
