package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image (a path such as "/images/1.png" is on the API host) and decodes it: the
 * result is the Bitmap, or null when the answer is no image. An error status fails as any request.
 */
public class GetImageApi extends BaseApi<Object> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String imageUrl;

    public GetImageApi(String imageUrl) {
        super(imageUrl, RequestParams.EMPTY_FORM_INSTANCE);
        this.imageUrl = imageUrl.startsWith("/") ? ApiHostConfig.getUrl(imageUrl) : imageUrl;
    }

    /** Reads the answer as bytes: an image is no text, so the text path of the engine is not taken. */
    @Override
    public Object syncCall(Activity activity) throws ApiException, NetworkException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiStatusException(response.code(), "HTTP " + response.code());
            }
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            afterDecode(bitmap);
            return bitmap;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /** Never reached: {@link #syncCall} decodes the bytes itself. */
    @Override
    protected Object decodeResponse(String body) throws ApiException {
        throw new DecodeResponseException(apiName() + ": an image is read as bytes", null);
    }
}
