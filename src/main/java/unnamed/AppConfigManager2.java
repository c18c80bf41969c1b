package unnamed;

import com.vallenix.android.uni.data.CacheVersion;

/**
 * The user config of {@link GlobalConfigManager}, read and cleared here too.
 */
public class AppConfigManager2 {
    private static final AppConfigManager2 INSTANCE = new AppConfigManager2();

    public static AppConfigManager2 getInstance() {
        return INSTANCE;
    }

    public GlobalConfigManager.Config getConfig() {
        return GlobalConfigManager.getInstance().getConfig();
    }

    public CacheVersion getCacheVersion() {
        return getConfig().getCacheVersion();
    }

    /** Drops the config kept. */
    public void clear() {
        GlobalConfigManager.getInstance().clear();
    }
}
