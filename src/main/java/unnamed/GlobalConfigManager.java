package unnamed;

import android.util.Log;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.VersionInfo;

/**
 * The user config the server gives (GET /user/config), kept for the user across restarts: the
 * global data version, the versions of the user's data, the newest app version and the account
 * settings. Before it is loaded every value is its default.
 */
public class GlobalConfigManager {
    private static final String TAG = "GlobalConfigManager";
    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    /** The config last loaded; all defaults before the first load. */
    public Config getConfig() {
        String json = AccountManager.userData().getString("config", null);
        return json == null ? new Config() : GsonHolder.fromJson(json, Config.class);
    }

    /** Loads the user's config from the server in the background and keeps it. */
    public void loadConfig(int userId) {
        new Thread(() -> {
            try {
                RequestParams params = new RequestParams();
                params.addParam("userId", userId);
                Config config = RxApi.get(ApiUrls.build("/user/config"), params, Config.class);
                AccountManager.userData().edit().putString("config", GsonHolder.toJson(config)).commit();
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "user config not loaded", e);
            }
        }, "config-load").start();
    }

    /** Drops the config kept; the defaults hold until the next load. */
    void clear() {
        AccountManager.userData().edit().remove("config").commit();
    }

    /** The user config. */
    public static class Config extends BaseData {
        private int globalVersion;
        private CacheVersion cacheVersion;
        private VersionInfo versionInfo;
        private boolean broadcastEnabled;
        private String customUrl;

        public int getGlobalVersion() {
            return globalVersion;
        }

        public CacheVersion getCacheVersion() {
            return cacheVersion != null ? cacheVersion : new CacheVersion();
        }

        /** The newest app version, or null when the server named none. */
        public VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public boolean isBroadcastEnabled() {
            return broadcastEnabled;
        }

        public String getCustomUrl() {
            return customUrl;
        }
    }
}
