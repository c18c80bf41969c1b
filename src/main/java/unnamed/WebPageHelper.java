package unnamed;

import android.webkit.WebView;

/**
 * Web page helpers of the app's web views.
 */
public class WebPageHelper {

    private WebPageHelper() {
    }

    /**
     * Told when a page of a web view starts and finishes loading.
     */
    public interface OnPageLoadingListener {
        void onPageStart(WebView view, String url);

        void onPageFinish(WebView view, String url);
    }
}
