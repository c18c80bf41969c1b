package unnamed;

import android.util.Log;

import com.vallenix.android.moment.create.Post;

/**
 * Reports clicks on posts of the community list (1 the post, 2 one of its images).
 */
public final class PostLogger {
    private static final String TAG = "PostLogger";

    private PostLogger() {
    }

    public static void logClick(Post post, int target) {
        Log.i(TAG, "click post " + post.getId() + ", target " + target);
    }
}
