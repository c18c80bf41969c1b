package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.vallenix.android.moment.create.Post;

/**
 * Records the post whose images are being viewed and, when the viewer closes, reports how long
 * they were looked at.
 */
public class PostRecorder {
    private static final String TAG = "PostRecorder";

    private Post post;
    private long start;

    public void record(Post post) {
        this.post = post;
        this.start = SystemClock.elapsedRealtime();
    }

    /** Reports the recorded post's viewing time and forgets it; nothing when none is recorded. */
    public void release() {
        if (post != null) {
            Log.i(TAG, "images of post " + post.getId() + " viewed for "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
            post = null;
        }
    }
}
