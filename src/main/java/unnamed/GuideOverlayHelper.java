package unnamed;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Matches the status bar to a guide laid over a screen: dimmed like the guide while it shows, its
 * own colour again once the guide is gone.
 */
public final class GuideOverlayHelper {
    private static final int DIM = 0xFF4C4C4C;
    private static final Map<Activity, Integer> COLORS = new WeakHashMap<>();

    private GuideOverlayHelper() {
    }

    public static void onGuideShown(Activity activity) {
        if (!COLORS.containsKey(activity)) {
            COLORS.put(activity, activity.getWindow().getStatusBarColor());
        }
        activity.getWindow().setStatusBarColor(DIM);
    }

    public static void onGuideHidden(Activity activity) {
        Integer color = COLORS.remove(activity);
        if (color != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
