package com.vallenix.android.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppDelegate;
import unnamed.ToastUtils2;

/**
 * Bitmap helpers: decode a picked image within bounds, save a bitmap to the photo album, free a
 * bitmap.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Decodes the image at the URI no larger than maxWidth x maxHeight: first by a power-of-two
     * sample size, then, when exact, scaled down to fit the bounds keeping its proportions.
     */
    public static Bitmap loadBitmap(Uri uri, int maxWidth, int maxHeight, boolean exact) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (exact && scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private static InputStream open(Uri uri) throws IOException {
        InputStream in = AppDelegate.getInstance().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /** Saves the bitmap to the photo album and tells the user how it went. */
    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                bitmap, "image_" + System.currentTimeMillis(), null);
        ToastUtils2.toast(activity, uri != null ? "图片已保存到相册" : "图片保存失败");
    }

    /** Frees the bitmap's pixels; null or already freed bitmaps are left alone. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
