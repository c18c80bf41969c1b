/*
 * Shows an image in an ImageView through a chain of calls:
 * with(..).load(url).apply(options).into(view). A drawable is converted and shown at once. A URL
 * is first looked up in ImageMemoryCache under the URL plus the options' key. On a miss, the
 * placeholder is shown while BitmapLoader fetches the image; the result is then processed by the
 * options, cached and shown. Each request tags its view with its key, so a result arriving for a
 * view that has since been given another image is dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.it.R;

/**
 * Shows an image in an ImageView: with(..).load(url).apply(options).into(view). The bitmap comes
 * from memory, the disk {@link ImageCache} or the network (off the main thread, through
 * {@link BitmapLoader}); a view reused for another image before it arrives is left alone.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private Drawable drawable;
    /**
     * Default options until apply or options replaces them.
     */
    private ImageOptions options = new ImageOptions();

    protected ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(view.getContext());
    }

    /** Shows the image of the URL in the view. */
    public static void load(ImageView view, String url) {
        with(view).load(url).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    public ImageLoader load(String url) {
        this.url = url;
        // load and loadDrawable each clear the other's source, so into uses only the last one
        // given.
        this.drawable = null;
        return this;
    }

    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    /** Shows a drawable, sized and cropped by the options like a loaded image. */
    public ImageLoader loadDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.url = null;
        return this;
    }

    public ImageLoader apply(ImageOptions options) {
        this.options = options;
        return this;
    }

    public ImageLoader options(ImageOptions options) {
        return apply(options);
    }

    public void into(ImageView view) {
        if (drawable != null) {
            // Clearing the tag makes any URL load still pending for this view drop its result.
            view.setTag(R.id.image_loader_key, null);
            view.setImageBitmap(options.apply(toBitmap(drawable), targetWidth(view), targetHeight(view)));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setTag(R.id.image_loader_key, null);
            // An empty or null URL shows the error image, else the placeholder, else clears the
            // view.
            showResource(view, options.getErrorId() != 0 ? options.getErrorId() : options.getPlaceholderId());
            return;
        }
        // The same URL under different options gets a separate cache entry.
        final String key = url + "#" + options.key();
        // Set before loading. A later into() on the same view overwrites the tag, so this
        // request's callbacks see a mismatch and leave the view alone.
        view.setTag(R.id.image_loader_key, key);
        Bitmap cached = ImageMemoryCache.getInstance().get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        showResource(view, options.getPlaceholderId());
        // Captured so that a later apply() on this loader cannot change how this request is
        // processed.
        final ImageOptions shown = options;
        BitmapLoader.load(url, new BitmapLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (isAlive() && key.equals(view.getTag(R.id.image_loader_key))) {
                    Bitmap result = shown.apply(bitmap, targetWidth(view), targetHeight(view));
                    // The processed bitmap is cached, so a later memory hit skips options.apply.
                    ImageMemoryCache.getInstance().put(key, result);
                    view.setImageBitmap(result);
                }
            }

            @Override
            public void onFailed() {
                // On failure the placeholder stays up unless an error image is set.
                if (isAlive() && key.equals(view.getTag(R.id.image_loader_key)) && shown.getErrorId() != 0) {
                    view.setImageResource(shown.getErrorId());
                }
            }
        });
    }

    /** False once the activity the image was asked for has finished. */
    private boolean isAlive() {
        // A context that is not an Activity, such as the application, always counts as alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static void showResource(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static int targetWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The measured width comes first, then a positive layout width. MATCH_PARENT and
        // WRAP_CONTENT are negative, so an unmeasured view gives 0.
        return view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : 0;
    }

    private static int targetHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return view.getHeight() > 0 ? view.getHeight() : params != null && params.height > 0 ? params.height : 0;
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that is not a bitmap is rendered at the options' size, else at its intrinsic
        // size, at least 1 px, since createBitmap rejects 0.
        int w = options.getWidth() > 0 ? options.getWidth() : Math.max(drawable.getIntrinsicWidth(), 1);
        int h = options.getHeight() > 0 ? options.getHeight() : Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
