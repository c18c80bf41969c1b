package unnamed;

import android.util.Pair;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;

/**
 * Prepares a picked image for upload: the file to send and its media type.
 */
public class ImageFileHelper {

    /** The image's file path and type; IOException when the file cannot be read. */
    public static Pair<String, MediaType> prepare(ImageItem image) throws IOException {
        File file = image.getPath() == null ? null : new File(image.getPath());
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new IOException("cannot read image " + image.getPath());
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Pair<>(file.getPath(), MediaType.get(type));
    }
}
