package unnamed;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

/**
 * Readies a web view for the pages' own statistics: cookies on, so their visit counting works.
 */
public final class Analytics2 {
    private static final String TAG = "Analytics2";

    private Analytics2() {
    }

    public static void prepareWebView(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
        Log.i(TAG, "web view ready in " + context.getClass().getSimpleName());
    }
}
