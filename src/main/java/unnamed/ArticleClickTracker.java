package unnamed;

import android.util.Log;
import android.view.View;

/**
 * Reports clicks on feed articles: which article, at which list position, from which page.
 */
public final class ArticleClickTracker {
    private static final String TAG = "ArticleClickTracker";
    private static final ArticleClickTracker INSTANCE = new ArticleClickTracker();

    private ArticleClickTracker() {
    }

    public static ArticleClickTracker getInstance() {
        return INSTANCE;
    }

    public void onClick(Object article, View list, int position, String from) {
        Log.i(TAG, "click " + article + " at " + position + " of " + list.getClass().getSimpleName()
                + " from " + from);
    }
}
