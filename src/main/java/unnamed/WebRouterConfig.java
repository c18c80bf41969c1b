package unnamed;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The configuration of a screen's {@link WebRouter}.
 */
public class WebRouterConfig {

    private WebRouterConfig() {
    }

    /**
     * A screen's link hooks whose web links go to {@link #openUrl}; by default the in-app browser.
     */
    public static class Callback extends RouteHandler.ActivityCallback {

        public Callback(FbActivity activity) {
            super(activity);
        }

        @Override
        public void onWebUrl(String url) {
            openUrl(url);
        }

        public void openUrl(String url) {
            WebRouter.openBrowser(activity, url);
        }
    }
}
