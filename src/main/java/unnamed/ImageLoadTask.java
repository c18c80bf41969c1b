package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Loads the bitmap of an image URL off the main thread ({@link BitmapLoader}) and hands it to
 * {@link #onSuccess} on the main thread, unless the activity is gone by then.
 */
public class ImageLoadTask {
    private static final String TAG = "ImageLoadTask";

    private final String url;

    public ImageLoadTask(String url) {
        this.url = url;
    }

    public void call(final Activity activity) {
        BitmapLoader.load(url, new BitmapLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (activity == null || !activity.isDestroyed()) {
                    onSuccess(bitmap);
                }
            }

            @Override
            public void onFailed() {
                Log.w(TAG, "image not loaded: " + url);
            }
        });
    }

    /** The loaded bitmap, on the main thread. */
    protected void onSuccess(Object bitmap) {
    }
}
