package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vallenix.android.uni.data.VersionInfo;

/**
 * App updates: whether the server knows a newer version than this one, and opening the app
 * market to update.
 */
public class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }

    /** True when the user config names a version newer than this app's, e.g. 1.10.0 over 1.9.2. */
    public boolean hasNewVersion() {
        VersionInfo info = GlobalConfigManager.getInstance().getConfig().getVersionInfo();
        return info != null && info.getCurrentVersion() != null
                && compare(info.getCurrentVersion(), AppConfig.getInstance().getVersionName()) > 0;
    }

    /** True while there is a newer version the user was not told of yet (the about page's dot). */
    public boolean isAboutEnabled() {
        return hasNewVersion() && !GlobalConfigManager.getInstance().getConfig().getVersionInfo().getCurrentVersion()
                .equals(AppConfigManager.getInstance().getPrefs().getSavedVersion());
    }

    /** Opens the app's page in the app market. */
    public void startUpdate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void upgradeApp(Activity activity) {
        startUpdate(activity);
    }

    private static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = number(left, i) - number(right, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
