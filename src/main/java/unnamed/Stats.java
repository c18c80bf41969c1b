package unnamed;

import android.util.Log;

/**
 * Counts of what the app does (e.g. watch progress found or not), reported to the log.
 */
public final class Stats {
    private static final String TAG = "Stats";
    private static final Stats INSTANCE = new Stats();

    private Stats() {
    }

    public static Stats getInstance() {
        return INSTANCE;
    }

    /** Reports one occurrence of the event, with an optional label and a detail. */
    public void log(String event, String label, String detail) {
        Log.i(TAG, event + (label == null ? "" : "[" + label + "]") + " " + detail);
    }
}
