/*
 * Stores bitmaps as PNG files in an "images" folder under the app's cache directory, one file per
 * URL, through one shared instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images kept on disk by their URL, in the app's cache folder.
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    private File fileOf(String url) {
        File dir = new File(AppDelegate.getInstance().getCacheDir(), "images");
        dir.mkdirs();
        // The name is the URL's hash in hex plus its length: a 20-character URL whose hash is 255
        // becomes "ff_20". mkdirs runs on every call, so the folder is recreated if the cache was
        // cleared.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** The cached image of the URL, or null. */
    public Bitmap getBitmap(String url) {
        File file = fileOf(url);
        // BitmapFactory also gives null when the file exists but cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void save(String url, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(fileOf(url))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked, so callers do not declare IOException but do see the failure.
            throw new IllegalStateException("cannot cache " + url, e);
        }
    }
}
