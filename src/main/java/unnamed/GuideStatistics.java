package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.fragment.dialog.RateGuideFragment;

/**
 * What the user has done that decides which guides and prompts home shows.
 */
public class GuideStatistics {
    private static final GuideStatistics INSTANCE = new GuideStatistics();

    public static GuideStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * The promotion (the prompt to rate the app) is due once the user has watched or answered
     * enough, by the same counts as the rate guide.
     */
    public boolean shouldShowPromotion() {
        return RateGuideFragment.shouldShowRateGuide();
    }

    /** Whether the guide before a quick practice was ticked "don't show again". */
    public boolean isQuickGuideShown() {
        return prefs().getBoolean("guide.quick", false);
    }

    public void setQuickGuideShown() {
        prefs().edit().putBoolean("guide.quick", true).apply();
    }

    public void setPoliticsHotGuideShown() {
        prefs().edit().putBoolean("guide.politics.hot", true).apply();
    }

    /** Whether the QR scanner's guide was shown once already. */
    public boolean isScanGuideShown() {
        return prefs().getBoolean("guide.scan", false);
    }

    public void markScanGuideShown() {
        prefs().edit().putBoolean("guide.scan", true).apply();
    }

    /** Whether the tip about the scratch pad was shown once already. */
    public boolean isScratchTipShown() {
        return prefs().getBoolean("guide.scratch", false);
    }

    public void markScratchTipShown() {
        prefs().edit().putBoolean("guide.scratch", true).apply();
    }

    /**
     * The about page was opened: the newest version it shows counts as told, so the about entry
     * of the settings loses its dot.
     */
    public void onAboutPageCreated() {
        VersionInfo info = AppConfigManager.getInstance().getPrefs().getVersionInfo();
        if (info != null && info.getCurrentVersion() != null) {
            AppConfigManager.getInstance().getPrefs().saveVersion(info.getCurrentVersion());
        }
    }

    private SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences("guide_statistics", Context.MODE_PRIVATE);
    }
}
