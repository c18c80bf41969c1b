package unnamed;

import android.content.Context;

/**
 * Another name the feed and community use for the event sinks: numbered events go to
 * {@link EventLogger}, named ones to {@link Analytics}.
 */
public final class LogAgent {
    private static final LogAgent INSTANCE = new LogAgent();

    private LogAgent() {
    }

    public static LogAgent getInstance() {
        return INSTANCE;
    }

    public static void log(long event, Object... params) {
        EventLogger.log(event, params);
    }

    public static void logEvent(long event, Object... params) {
        EventLogger.log(event, params);
    }

    public static void onEvent(long event, Object... params) {
        EventLogger.log(event, params);
    }

    public void onEvent(Context context, String event) {
        Analytics.getInstance().logEvent(context, event);
    }

    public void logEvent(Context context, String event) {
        Analytics.getInstance().logEvent(context, event);
    }
}
