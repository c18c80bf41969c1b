package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's files on the device.
 */
public class StorageUtils {

    /** The folder photos taken for the app are saved in; made when missing. */
    public static File getPhotoDir() {
        File dir = AppDelegate.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(AppDelegate.getInstance().getFilesDir(), "photos");
        }
        dir.mkdirs();
        return dir;
    }
}
