package unnamed;

import java.io.File;

/**
 * Deletes files and folders and measures them, folders with all they hold.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file, or the folder and everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** The bytes the file, or the folder's files, take; 0 when it does not exist. */
    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
