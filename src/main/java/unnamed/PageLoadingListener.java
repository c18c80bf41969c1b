package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of an in-app page: web links load in the page's view, any other link
 * (tel:, mailto: ...) goes to the app that handles it.
 */
public class PageLoadingListener extends WebViewClient {
    private final Context context;

    public PageLoadingListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("PageLoadingListener", "nothing opens " + url);
        }
        return true;
    }
}
