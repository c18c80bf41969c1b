package unnamed;

/**
 * The gallery's name for {@link ImageMemoryCache}: the same in-memory bitmaps by URL.
 */
public class BitmapCache extends ImageMemoryCache {
    private BitmapCache() {
    }
}
