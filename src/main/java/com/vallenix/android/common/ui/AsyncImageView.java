package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import java.io.IOException;

import unnamed.BitmapCache;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ThemeAware;

/**
 * Image view that loads its image off the main thread, from a URL or a local uri, showing a
 * default image meanwhile. The loaded bitmap is kept in {@link BitmapCache} under the key that
 * the load returns, and the callback is told once it shows. At night the image is dimmed unless
 * theming is turned off for it.
 */
public class AsyncImageView extends ImageView implements ThemeAware {

    private static final String TAG = "AsyncImageView";
    private static final int NIGHT_DIM = Color.argb(0x66, 0, 0, 0);

    private ImageLoadedCallback imageLoadedCallback;
    private boolean themeEnabled = true;
    /** The URL whose bitmap is awaited from the loader, or null. */
    private String pendingUrl;
    /** The uri string being decoded, or null. */
    private String pendingUri;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageLoadedCallback(ImageLoadedCallback callback) {
        this.imageLoadedCallback = callback;
    }

    /**
     * Loads a network image; the default image shows until it arrives. Returns the cache key,
     * which is the URL.
     */
    public String loadImageUrl(String url, int defaultImageRes) {
        pendingUri = null;
        pendingUrl = url;
        ImageLoader.with(this).load(url).apply(new ImageOptions().placeholder(defaultImageRes)).into(this);
        return url;
    }

    /**
     * Decodes a local image within width x height (exactly, when exact is true) off the main
     * thread; the default image shows until then and stays if it cannot be read. Returns the
     * cache key, which is the uri string.
     */
    public String loadImageUri(final Uri uri, final int width, final int height, final boolean exact, final int defaultImageRes) {
        final String key = uri.toString();
        pendingUrl = null;
        pendingUri = key;
        // A network image still on its way is no longer shown here.
        setTag(R.id.image_loader_key, null);
        Bitmap cached = BitmapCache.getInstance().get(key);
        if (cached != null) {
            showLocal(cached);
            return key;
        }
        setImageResource(defaultImageRes);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return ImageUtils.loadBitmap(uri, width, height, exact);
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    Log.w(TAG, "cannot read " + uri, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapCache.getInstance().put(key, bitmap);
                    if (key.equals(pendingUri)) {
                        showLocal(bitmap);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return key;
    }

    private void showLocal(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        pendingUri = null;
        if (imageLoadedCallback != null) {
            imageLoadedCallback.onImageLoaded(false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The loader hands the network image over through here.
        if (pendingUrl != null && bitmap != null) {
            String url = pendingUrl;
            pendingUrl = null;
            BitmapCache.getInstance().put(url, bitmap);
            if (imageLoadedCallback != null) {
                imageLoadedCallback.onImageLoaded(true);
            }
        }
    }

    /**
     * Turns the night dimming on or off for this image; applyNow applies the change at once.
     */
    public void setThemeEnable(boolean enabled, boolean applyNow) {
        this.themeEnabled = enabled;
        if (applyNow) {
            updateDimming();
        }
    }

    @Override
    public boolean isThemeEnable() {
        return themeEnabled;
    }

    @Override
    public void applyTheme() {
        updateDimming();
    }

    private void updateDimming() {
        if (themeEnabled && ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.NIGHT) {
            setColorFilter(NIGHT_DIM, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    /**
     * Told when a loaded image shows: true for a network image, false for a local one.
     */
    public interface ImageLoadedCallback {
        void onImageLoaded(boolean isNetworkImage);
    }
}
