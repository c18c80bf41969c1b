package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's numbered events (e.g. 10010300 "home shown"), each with optional key, value pairs,
 * reported to the log.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    /** Reports the event; params are keys and values in turn, e.g. "course", "xingce". */
    public static void log(String event, Object... params) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < params.length; i += 2) {
            line.append(i == 0 ? " " : ", ").append(params[i]).append('=').append(params[i + 1]);
        }
        Log.i(TAG, line.toString());
    }

    public static void log(long event, Object... params) {
        log(String.valueOf(event), params);
    }

    public static void logEvent(long event, Object... params) {
        log(event, params);
    }

    public static void onEvent(long event, Object... params) {
        log(event, params);
    }

    public static void logEvent(String event) {
        log(event);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        List<Object> pairs = new ArrayList<>();
        for (Map.Entry<String, ?> entry : (params == null ? Collections.<String, Object>emptyMap() : params).entrySet()) {
            pairs.add(entry.getKey());
            pairs.add(entry.getValue());
        }
        log(event, pairs.toArray());
    }
}
