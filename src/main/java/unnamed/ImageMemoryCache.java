package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key (usually the image URL), the least recently used dropped first
 * once they take an eighth of the heap.
 */
public class ImageMemoryCache {
    private static final ImageMemoryCache INSTANCE = new ImageMemoryCache();

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    protected ImageMemoryCache() {
    }

    public static ImageMemoryCache getInstance() {
        return INSTANCE;
    }

    /** The bitmap kept under the key, or null. */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /** Drops the bitmaps kept for an image URL, in whatever options they were shown ("url#options"). */
    public void removeUrl(String url) {
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(url + "#")) {
                cache.remove(key);
            }
        }
    }
}
