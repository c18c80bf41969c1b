package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.vallenix.android.uni.data.VersionInfo;

/**
 * The app's settings on this device, in groups: local test results, the app version the user was
 * told of, the screen, the home banner, the default hosts and the image cache.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public LocalStore getLocalStore() {
        return new LocalStore();
    }

    public Prefs getPrefs() {
        return new Prefs();
    }

    public UiConfig getUiConfig() {
        return new UiConfig();
    }

    public HostConfig getAppConfig() {
        return new HostConfig();
    }

    /** The cache of downloaded images, as {@link ImageCache}. */
    public DiskCache getImageDiskCache() {
        return new DiskCache();
    }

    public Screen getScreen() {
        return new Screen();
    }

    public Screen getDisplay() {
        return getScreen();
    }

    public Screen getScreenConfig() {
        return getScreen();
    }

    public Screen getDisplayInfo() {
        return getScreen();
    }

    /** Results of the classroom environment tests: 1 normal, 0 abnormal, -1 not tested. */
    public static class LocalStore {

        public int getAudioTestStatus() {
            return prefs().getInt("audio_test_status", -1);
        }

        public void setAudioTestStatus(int status) {
            prefs().edit().putInt("audio_test_status", status).apply();
        }

        public int getNetworkTestStatus() {
            return prefs().getInt("network_test_status", -1);
        }

        public void setNetworkTestStatus(int status) {
            prefs().edit().putInt("network_test_status", status).apply();
        }
    }

    /** The newest app version and the one the user was last told of. */
    public static class Prefs {

        /** The newest version from the user config, or null. */
        public VersionInfo getVersionInfo() {
            return GlobalConfigManager.getInstance().getConfig().getVersionInfo();
        }

        /** Remembers that the user was told of this version. */
        public void saveVersion(String version) {
            prefs().edit().putString("told_version", version).apply();
        }

        String getSavedVersion() {
            return prefs().getString("told_version", null);
        }
    }

    /** The home screen's banner: closed by the user or not. */
    public static class UiConfig {

        public void closeBanner() {
            prefs().edit().putBoolean("banner_closed", true).apply();
        }

        public boolean isBannerClosed() {
            return prefs().getBoolean("banner_closed", false);
        }
    }

    /** The default hosts of the app config: both are the API host setting (apiHost). */
    public static class HostConfig {

        public String getApeHost() {
            return ApiHostConfig.config("apiHost");
        }

        public String getTrumanHost() {
            return ApiHostConfig.config("apiHost");
        }
    }

    /** Keeps downloaded images by URL. */
    public static class DiskCache {

        public void put(String url, Bitmap bitmap) throws java.io.IOException {
            try {
                ImageCache.getInstance().save(url, bitmap);
            } catch (IllegalStateException e) {
                throw new java.io.IOException(e.getMessage(), e.getCause());
            }
        }
    }

    /** The screen's size in pixels. */
    public static class Screen {
        private final DisplayMetrics metrics = AppDelegate.getInstance().getResources().getDisplayMetrics();

        public int getWidth() {
            return metrics.widthPixels;
        }

        public int getScreenWidth() {
            return getWidth();
        }

        public int getScreenHeight() {
            return metrics.heightPixels;
        }
    }
}
