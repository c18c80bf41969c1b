package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named counters kept across restarts (e.g. how often the user did something).
 */
public class CounterStorage {
    private static final CounterStorage INSTANCE = new CounterStorage();

    public static CounterStorage getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences("counters", Context.MODE_PRIVATE);
    }

    /** The count of the key; 0 when never counted. */
    public int getCount(String key) {
        return prefs().getInt(key, 0);
    }

    public void setCount(String key, int count) {
        prefs().edit().putInt(key, count).commit();
    }

    /** Adds one to the count of the key. */
    public synchronized void increase(String key) {
        setCount(key, getCount(key) + 1);
    }
}
