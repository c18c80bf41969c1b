/*
 * Each method picks a tag and forwards to android.util.Log at one level; the shorter names (d, e,
 * log, logError, logException) only call the four level methods, so changing a level method
 * changes all its aliases.
 */
package unnamed;

import android.util.Log;

/**
 * The app's debug log: each message is tagged with a name given as a String, or with the class
 * of the object that logs.
 */
public class Logger {
    /**
     * Protected, so only subclasses make instances; every method is static.
     */
    protected Logger() {
    }

    private static String tag(Object who) {
        if (who instanceof String) {
            return (String) who;
        }
        // A null caller falls back to the tag "App"; any other object is tagged with its class's
        // simple name, e.g. "Logger" for a Logger.
        return who == null ? "App" : who.getClass().getSimpleName();
    }

    public static void debug(Object who, String message) {
        Log.d(tag(who), message);
    }

    public static void info(Object who, String message) {
        Log.i(tag(who), message);
    }

    public static void warn(Object who, String message) {
        Log.w(tag(who), message);
    }

    public static void error(Object who, String message, Throwable error) {
        Log.e(tag(who), message, error);
    }

    public static void error(Object who, String message) {
        error(who, message, null);
    }

    public static void error(Object who, Throwable error) {
        // When the throwable has no message, String.valueOf gives the text "null" as the message.
        error(who, String.valueOf(error.getMessage()), error);
    }

    public static void d(Object who, String message) {
        debug(who, message);
    }

    public static void e(Object who, Throwable error) {
        error(who, error);
    }

    public static void log(Object who, String message) {
        info(who, message);
    }

    public static void log(Object who, Throwable error) {
        error(who, error);
    }

    public static void logError(Object who, Throwable error) {
        error(who, error);
    }

    public static void logError(Object who, String message, Throwable error) {
        error(who, message, error);
    }

    public static void logException(Object who, Throwable error) {
        error(who, error);
    }
}
