package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Screen-wide helpers.
 */
public class ActivityUtils {

    /** Hides the soft keyboard of the screen, whichever view has the focus. */
    public static void hideSoftInput(Activity activity) {
        View focused = activity.getCurrentFocus();
        KeyboardUtils.hideSoftInput(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }
}
