package unnamed;

import android.content.Context;

/**
 * Flags kept in the app's named preference files.
 */
public class PrefStore {

    public static boolean get(String prefsName, String key, boolean defaultValue) {
        return AppDelegate.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void put(String prefsName, String key, boolean value) {
        AppDelegate.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
