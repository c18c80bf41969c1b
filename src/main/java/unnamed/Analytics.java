/*
 * Reports named user events (page shows, clicks) to the log. Every overload ends in the
 * three-argument logEvent.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * The app's named user events (page shows, clicks), reported to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Reports the event with its parameters. */
    public void logEvent(Context context, String event, Map<String, ?> params) {
        // The parameters are appended only when there are any, e.g. "open {page=home}", otherwise
        // the name stands alone; params must not be null.
        Log.i(TAG, event + (params.isEmpty() ? "" : " " + params));
    }

    public void logEvent(Context context, String event) {
        logEvent(context, event, Collections.emptyMap());
    }

    public void logEvent(String event) {
        // Uses the application as the context.
        logEvent(AppDelegate.getInstance(), event);
    }

    public void logClick(Context context, String event) {
        logEvent(context, event);
    }

    public void onEvent(Context context, String event) {
        logEvent(context, event);
    }

    public void trackEvent(Context context, String event) {
        logEvent(context, event);
    }
}
