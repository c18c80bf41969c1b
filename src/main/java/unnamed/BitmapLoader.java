package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the bitmap of an image URL: from {@link ImageCache} on disk, else downloaded with OkHttp
 * and put there. The asynchronous form works off the main thread and answers on it.
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told on the main thread how a load ended. */
    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    private BitmapLoader() {
    }

    /** The bitmap of the URL, blocking; a path such as "/images/1.png" is on the API host. */
    static Bitmap load(String url) throws IOException {
        Bitmap cached = ImageCache.getInstance().getBitmap(url);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = download(url);
        try {
            ImageCache.getInstance().save(url, bitmap);
        } catch (IllegalStateException e) {
            Log.w(TAG, "not cached: " + url, e);
        }
        return bitmap;
    }

    static Bitmap download(String url) throws IOException {
        String address = url.startsWith("/") ? ApiHostConfig.getUrl(url) : url;
        try (Response response = CLIENT.newCall(new Request.Builder().url(address).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + address);
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("no image at " + address);
            }
            return bitmap;
        }
    }

    /** Loads the URL on a worker thread and reports to the callback on the main thread. */
    static void load(String url, Callback callback) {
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = load(url);
                MAIN.post(() -> callback.onLoaded(bitmap));
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot load " + url, e);
                MAIN.post(callback::onFailed);
            }
        });
    }
}
