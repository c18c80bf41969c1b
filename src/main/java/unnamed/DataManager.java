package unnamed;

import com.vallenix.android.uni.storage.sensitive.SensitiveStorage;

/**
 * The app's local stores: the user's flags and the content kept for the signed-in user.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final SensitiveStorage sensitiveStorage = new SensitiveStorage();
    private final PrefStore prefStore = new PrefStore();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public SensitiveStorage getSensitiveStorage() {
        return sensitiveStorage;
    }

    public PrefStore getPrefStore() {
        return prefStore;
    }
}
