package unnamed;

import java.io.File;

/**
 * Empties the app's cache folder (kept answers, images), e.g. once they belong to another server.
 */
public class CacheCleaner {

    public static void clean() {
        File[] children = AppDelegate.getInstance().getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.delete(child);
            }
        }
    }
}
