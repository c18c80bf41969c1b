package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Opens links to the app's own host in the app: the link's path and query go to the
 * {@link Router}.
 */
public class UrlRouter {

    /** True when the link was opened by a screen of the app. */
    public static boolean handleUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        if (!web || !ApiHostConfig.getHost().equals(uri.getEncodedAuthority())) {
            return false;
        }
        String query = uri.getEncodedQuery();
        return Router.getInstance().open(context, uri.getEncodedPath() + (query != null ? "?" + query : ""));
    }
}
