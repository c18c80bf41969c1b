package unnamed;

import android.app.Activity;

/**
 * The status bar under a guide laid over a screen: {@link GuideOverlayHelper} under the papers
 * screen's name.
 */
public final class GuideScreenHelper {

    private GuideScreenHelper() {
    }

    public static void onGuideShown(Activity activity) {
        GuideOverlayHelper.onGuideShown(activity);
    }

    public static void onGuideHidden(Activity activity) {
        GuideOverlayHelper.onGuideHidden(activity);
    }
}
