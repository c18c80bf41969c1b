package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * Opens the links of banners and pages: a ke:// link goes to its hook of the callback (see
 * {@link RouteHandler}), a link to the app's own host opens its screen, and another web link goes
 * to the callback's onWebUrl, or without a callback to the in-app browser.
 */
public class WebRouter {
    private static final WebRouter DEFAULT = new WebRouter(null);

    private final RouteHandler.ActivityCallback callback;

    private WebRouter(RouteHandler.ActivityCallback callback) {
        this.callback = callback;
    }

    public static WebRouter create(RouteHandler.ActivityCallback callback) {
        return new WebRouter(callback);
    }

    /** The router without a screen's callback: it opens app and web links only. */
    public static WebRouter getInstance() {
        return DEFAULT;
    }

    /** Opens a link from a fragment's screen; see {@link #route}. */
    public boolean open(Fragment fragment, String url) {
        return route(fragment.getActivity(), url);
    }

    /** Same as {@link #route}. */
    public boolean handleUrl(Context context, String url) {
        return route(context, url);
    }

    /** Opens a link; false when it is empty or of no kind this router handles. */
    public boolean route(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (callback != null && RouteHandler.dispatch(url, callback)) {
            return true;
        }
        if (UrlRouter.handleUrl(context, url)) {
            return true;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (callback != null) {
            callback.onWebUrl(url);
        } else {
            openBrowser(context, url);
        }
        return true;
    }

    /** Opens a web page in the in-app browser (the route "/browser"). */
    static void openBrowser(Context context, String url) {
        Router.getInstance().open(context, new RouteRequest.RouterRequestBuilder()
                .path("/browser")
                .param("url", url)
                .build());
    }
}
