package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * The app's context and the stores that live as long as it: here the disk store of downloaded
 * images.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private final ImageStore imageStore = new ImageStore();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppDelegate.getInstance();
    }

    public ImageStore getImageStore() {
        return imageStore;
    }

    /** Downloaded images kept on disk by URL ({@link ImageCache}). */
    public static class ImageStore {

        public void save(String url, Bitmap bitmap) throws IOException {
            try {
                ImageCache.getInstance().save(url, bitmap);
            } catch (IllegalStateException e) {
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }
}
