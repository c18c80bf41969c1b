package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Texts kept by key in files of the app's cache directory (offline answers, local lists). A text
 * may be dropped by the system when space is short, so a missing one reads as null.
 */
public class CacheStore {
    private static final String TAG = "CacheStore";
    private static CacheStore defaultStore;

    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    /** The store in the current app's cache directory's "store" folder. */
    public static synchronized CacheStore getDefault() {
        File dir = new File(AppDelegate.getInstance().getCacheDir(), "store");
        if (defaultStore == null || !defaultStore.dir.equals(dir)) {
            defaultStore = new CacheStore(dir);
        }
        return defaultStore;
    }

    public synchronized String get(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        File file = file(key);
        try {
            if (value == null) {
                Files.deleteIfExists(file.toPath());
                return;
            }
            dir.mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot keep " + key, e);
        }
    }

    private File file(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
