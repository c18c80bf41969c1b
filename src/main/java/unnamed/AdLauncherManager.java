/*
 * Keeps the launch adverts last fetched, with their images in the image cache, so a start can show
 * them without waiting. The first getInstance call starts a background refresh, and getAdverts
 * reads whatever an earlier refresh stored. A refresh stores the new list only after every image
 * it lacked has been downloaded and cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.api.AdLauncherApi;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launch adverts: the list last fetched, kept in preferences, with their images put in
 * {@link ImageCache}. Each start shows what an earlier start fetched, and fetches for the next.
 */
public class AdLauncherManager {
    private static final String TAG = "AdLauncherManager";
    private static final String PREFS = "ad_launcher";
    private static AdLauncherManager instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Only the call that creates the instance starts the background refresh thread.
     */
    public static synchronized AdLauncherManager getInstance() {
        if (instance == null) {
            instance = new AdLauncherManager();
            new Thread(instance::refresh, "advert-refresh").start();
        }
        return instance;
    }

    public List<AdLauncherApi.ApiResult.DatasEntity> getAdverts() {
        String json = AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("adverts", null);
        // Null when no refresh has succeeded yet.
        return json == null ? null : new Gson().<List<AdLauncherApi.ApiResult.DatasEntity>>fromJson(json,
                new TypeToken<List<AdLauncherApi.ApiResult.DatasEntity>>() { }.getType());
    }

    /** Fetches the adverts and their images; false when the server could not be reached. */
    public synchronized boolean refresh() {
        try {
            List<AdLauncherApi.ApiResult.DatasEntity> adverts = AdLauncherApi.request().getDatas();
            for (AdLauncherApi.ApiResult.DatasEntity advert : adverts) {
                // Only images the cache does not already hold are downloaded.
                if (ImageCache.getInstance().getBitmap(advert.getImageUrl()) == null) {
                    ImageCache.getInstance().save(advert.getImageUrl(), download(advert.getImageUrl()));
                }
            }
            // Reached only when every missing image was saved; a failure leaves the previous list
            // in place.
            AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("adverts", new Gson().toJson(adverts)).commit();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "adverts not fetched", e);
            return false;
        }
    }

    /**
     * Throws IOException for an error response or bytes that do not decode to an image, so a
     * single bad image fails the whole refresh.
     */
    private Bitmap download(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (!response.isSuccessful() || bitmap == null) {
                throw new IOException("no image at " + url);
            }
            return bitmap;
        }
    }
}
