package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.vallenix.android.moment.homepage.post.UserInfoRet;


import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Avatars: a user's portrait into an ImageView, and the signed-in user's own avatar as a round
 * bitmap (fetched from the API host's /users/{id}/avatar) and its upload.
 */
public class AvatarLoader extends ImageLoader {
    private static final AvatarLoader INSTANCE = new AvatarLoader();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AvatarLoader() {
        super(AppDelegate.getInstance());
    }

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    /** Shows a community user's portrait in the view. */
    public static void load(UserInfoRet user, ImageView view) {
        load(view, user.getPortraitUrl());
    }

    /** The address of a user's avatar (GET /users/{id}/avatar, 404 when they have none). */

    public static String getAvatarUrl(int userId) {
        return ApiHostConfig.getUrl("/users/" + userId + "/avatar");
    }

    /**
     * The signed-in user's avatar, size pixels square and cut to a circle, or null when the user
     * has none. Blocking, so not on the main thread.
     */
    public Bitmap loadAvatar(int size) throws ApiException, NetworkException {
        String url = getAvatarUrl(AccountManager.getInstance().getUserId());
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code() + " for " + url);
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new ApiException("no image at " + url);
            }
            return new ImageOptions().override(size, size).circleCrop().apply(bitmap, size, size);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Stores the signed-in user's new avatar (POST /users/{id}/avatar), and in the image caches,
     * so that the screens showing it load the new one. Blocking, so not on the main thread.
     */
    public void upload(Bitmap avatar) throws ApiException, NetworkException {
        String url = getAvatarUrl(AccountManager.getInstance().getUserId());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        UploadStorageHelper.forUrl(url).upload(png.toByteArray(), "image/png");
        ImageCache.getInstance().save(url, avatar);
        ImageMemoryCache.getInstance().removeUrl(url);
    }
}
