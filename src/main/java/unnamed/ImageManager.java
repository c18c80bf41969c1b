package unnamed;

import android.graphics.Bitmap;

/**
 * The images shown by the app's screens: kept in memory once shown, loaded from the disk cache or
 * the network otherwise.
 */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /** The image of the URL if it is kept in memory, else null. */
    public Bitmap getCachedBitmap(String url) {
        return ImageMemoryCache.getInstance().get(url);
    }

    public void cacheBitmap(String url, Bitmap bitmap) {
        ImageMemoryCache.getInstance().put(url, bitmap);
    }

    /**
     * Loads the image of the URL (from the disk cache or the network) off the main thread and
     * reports on it; with keepInMemory the image is also kept in memory.
     */
    public void loadBitmap(final String url, boolean keepInMemory, final BitmapLoader.Callback callback) {
        if (!keepInMemory) {
            BitmapLoader.load(url, callback);
            return;
        }
        BitmapLoader.load(url, new BitmapLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                cacheBitmap(url, bitmap);
                callback.onLoaded(bitmap);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }
}
