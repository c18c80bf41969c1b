package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * How {@link ImageLoader} shows an image: placeholder and error pictures, a size, a centre or
 * circle crop, and any further transformation of the bitmap.
 */
public class ImageOptions {
    /** Changes a loaded bitmap before it is shown, e.g. rounds its corners. */
    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    private int placeholderId;
    private int errorId;
    private int width;
    private int height;
    private boolean centerCrop;
    private boolean circleCrop;
    private Transformation transformation;

    public static ImageOptions bitmapTransform(Transformation transformation) {
        ImageOptions options = new ImageOptions();
        options.transformation = transformation;
        return options;
    }

    public ImageOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageOptions error(int resId) {
        errorId = resId;
        return this;
    }

    /** Shows the image at this size in pixels. */
    public ImageOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Scales the image to cover the target size and cuts off what lies outside it. */
    public ImageOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Cuts the centre square of the image to a circle. */
    public ImageOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    /** The look of small icons: they fill their view, cropped at the centre. */
    public ImageOptions iconStyle() {
        return centerCrop();
    }

    int getPlaceholderId() {
        return placeholderId;
    }

    int getErrorId() {
        return errorId;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /** Tells options apart in cache keys. */
    String key() {
        return width + "x" + height + (centerCrop ? "c" : "") + (circleCrop ? "o" : "")
                + (transformation == null ? "" : transformation.getClass().getName());
    }

    /** The bitmap as these options show it, for a target of the given size (0 when unknown). */
    Bitmap apply(Bitmap source, int targetWidth, int targetHeight) {
        int w = width > 0 ? width : targetWidth;
        int h = height > 0 ? height : targetHeight;
        Bitmap result = source;
        if (centerCrop && w > 0 && h > 0) {
            result = cropCenter(result, w, h);
        } else if (width > 0 && height > 0) {
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }
        if (circleCrop) {
            result = cropCircle(result);
        }
        if (transformation != null) {
            result = transformation.transform(result);
        }
        return result;
    }

    private static Bitmap cropCenter(Bitmap source, int w, int h) {
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate((w - source.getWidth() * scale) / 2f, (h - source.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static Bitmap cropCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
