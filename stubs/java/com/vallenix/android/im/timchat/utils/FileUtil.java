/*
 * Stand-in for the file helpers of the app's IM module (com.vallenix.android.im), which is not
 * rebuilt here: files for captured media, and the local path of a picked content uri.
 */
package com.vallenix.android.im.timchat.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppDelegate;

/**
 * Creates files for media and resolves picked uris to file paths.
 */
public class FileUtil {

    /** The kinds of media file, each in its own folder. */
    public enum FileType {
        IMG(Environment.DIRECTORY_PICTURES, ".jpg");

        private final String folder;
        private final String suffix;

        FileType(String folder, String suffix) {
            this.folder = folder;
            this.suffix = suffix;
        }
    }

    /** A new empty file of that type, named by the time; null when it cannot be created. */
    public static File createFile(FileType type) {
        File dir = AppDelegate.getInstance().getExternalFilesDir(type.folder);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + type.suffix);
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The local path of a uri: a file uri's own path, a media item's file, or else a copy of the
     * content in the cache; null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // not a media item: copied below
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
