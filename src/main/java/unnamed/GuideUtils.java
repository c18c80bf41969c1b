package unnamed;

import android.app.Activity;

/**
 * What follows a guide's closing.
 */
public class GuideUtils {

    /** The screen's status bar goes back to how it is without the guide. */
    public static void onGuideClosed(Activity activity) {
        GuideHelper.hideGuide(activity);
    }
}
