package unnamed;

import java.io.File;

/**
 * Where downloaded lecture materials are kept: one folder per course set under the root.
 */
public class CachePaths {

    /** The root folder of the downloads. */
    public static String getCacheRoot() {
        File base = AppDelegate.getInstance().getExternalFilesDir(null);
        if (base == null) {
            base = AppDelegate.getInstance().getFilesDir();
        }
        return new File(base, "downloads").getPath();
    }

    /** The folder of one course set's downloads. */
    public static String getCachePath(String courseSet) {
        return new File(getCacheRoot(), courseSet).getPath();
    }
}
