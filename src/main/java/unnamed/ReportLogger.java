package unnamed;

import android.util.Log;

/**
 * Reports that a user reported a post, with the reason chosen.
 */
public final class ReportLogger {
    private static final String TAG = "ReportLogger";

    private ReportLogger() {
    }

    public static void logReport(int reason) {
        Log.i(TAG, "post reported, reason " + reason);
    }
}
