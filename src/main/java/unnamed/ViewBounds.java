package unnamed;

import android.view.View;

/**
 * The bounds of a view in its window, e.g. the spot a guide points at.
 */
public class ViewBounds extends Bounds {

    private ViewBounds(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public static ViewBounds of(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new ViewBounds(location[0], location[1], view.getWidth(), view.getHeight());
    }
}
