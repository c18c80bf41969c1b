/*
 * Keeps one-time flags for guides and tips, plus the live-lecture reminder switch, as booleans in
 * the app's private "guide" preferences, reached through one shared instance. Every read goes
 * through prefs(), which fetches the preferences again on each call, and reads false when the key
 * is absent. The guide and tip keys are only ever written true, so once marked they stay marked.
 * Writes use apply(): later reads in the process see them at once, and they reach disk in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Which guides and tips the user has seen and the live-lecture reminder switch, kept in the app's
 * preferences.
 */
public class GuideManager {
    private static final String PREFS = "guide";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A key never written reads false, so a guide counts as not shown until it is marked.
     */
    private boolean isShown(String key) {
        return prefs().getBoolean(key, false);
    }

    private void setShown(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    /** Marks a tip (such as a red dot) as seen. */
    public void dismissTip(String tip) {
        // The "tip." prefix keeps tip keys apart from guide keys in the same preferences file.
        setShown("tip." + tip);
    }

    public boolean isEpisodeFilterGuideShown() {
        return isShown("guide.episode.filter");
    }

    public void setEpisodeFilterGuideShown() {
        setShown("guide.episode.filter");
    }

    public boolean isPdfGuideShown() {
        return isShown("guide.pdf");
    }

    public void setPdfGuideShown() {
        setShown("guide.pdf");
    }

    public boolean isPaperPdfGuideShown() {
        return isShown("guide.paper.pdf");
    }

    public void markPaperPdfGuideShown() {
        setShown("guide.paper.pdf");
    }

    public boolean hasShownGuide() {
        return isShown("guide.interview.camp");
    }

    public void setGuideShown() {
        setShown("guide.interview.camp");
    }

    /** The first time, draws the eye to the view with a short pulse. */
    public void showGuide(View view) {
        // Views with the same id share one flag (all views without an id share the NO_ID key), so
        // only the first of them ever pulses.
        String key = "guide.view." + view.getId();
        if (isShown(key)) {
            return;
        }
        // Marked before the animation starts, so a second call during the pulse already returns
        // early.
        setShown(key);
        // Grows to 120% over 300 ms, then shrinks back to normal size over another 300 ms: 600 ms
        // in all.
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(300));
    }

    public boolean isLiveRemindEnabled() {
        return prefs().getBoolean("live.remind.enabled", false);
    }

    public void setLiveRemindEnabled(boolean enabled) {
        prefs().edit().putBoolean("live.remind.enabled", enabled).apply();
    }

    /**
     * Reads the same "live.remind.enabled" flag as isLiveRemindEnabled.
     */
    public boolean isLiveAlertEnabled() {
        return isLiveRemindEnabled();
    }

    /**
     * Stored under its own key, apart from the enabled switch.
     */
    public void setLiveRemindSynced(boolean synced) {
        prefs().edit().putBoolean("live.remind.synced", synced).apply();
    }
}
