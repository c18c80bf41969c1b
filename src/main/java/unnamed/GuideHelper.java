package unnamed;

import android.app.Activity;

/**
 * The status bar under a guide overlay: light icons over the dim overlay, dark ones again once it
 * is gone.
 */
public class GuideHelper {

    public static void showGuide(Activity activity) {
        StatusBarUtils.setLightIcons(activity.getWindow());
    }

    public static void hideGuide(Activity activity) {
        StatusBarUtils.setLightMode(activity.getWindow());
    }
}
