package unnamed;

import android.util.Log;

/**
 * Reports unexpected states of the app (bad data from the server and the like) to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** Reports a problem of the module, with its cause when there is one. */
    public void report(String module, Throwable cause, String message) {
        Log.w(TAG, module + ": " + message, cause);
    }
}
