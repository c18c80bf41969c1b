package unnamed;

import android.util.Log;

import com.vallenix.android.moment.create.Post;

/**
 * Reports what users do with a community post: shares, and time spent on its detail page.
 */
public final class PostTracker {
    private static final String TAG = "PostTracker";

    private PostTracker() {
    }

    public static void trackShare(Post post) {
        Log.i(TAG, "share post " + post.getId());
    }

    /** The detail page of the post was shown for visitMillis, opened from the given source. */
    public static void trackPostDetail(Post post, long visitMillis, int source) {
        Log.i(TAG, "detail of post " + post.getId() + " for " + visitMillis + " ms, source " + source);
    }
}
