package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Images fetched ahead of showing them: preload downloads an image (off the main thread) into the
 * caches, getBitmap then reads it from memory or disk.
 */
public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the image unless it is cached; blocking, so not on the main thread. */
    public void preload(String url) throws NetworkException {
        try {
            ImageMemoryCache.getInstance().put(url, BitmapLoader.load(url));
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /** The cached image of the URL, or null when it was never loaded. */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = ImageMemoryCache.getInstance().get(url);
        if (bitmap == null && url != null) {
            bitmap = ImageCache.getInstance().getBitmap(url);
            ImageMemoryCache.getInstance().put(url, bitmap);
        }
        return bitmap;
    }
}
