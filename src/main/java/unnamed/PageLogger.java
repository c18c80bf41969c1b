package unnamed;

import android.util.Log;

/**
 * Reports the link tails shown under posts, with the page that shows them.
 */
public final class PageLogger {
    private static final String TAG = "PageLogger";

    private PageLogger() {
    }

    public static void logTail(String url, String page) {
        Log.i(TAG, "tail " + url + " shown on " + page);
    }
}
