package unnamed;

import com.vallenix.android.common.data.BaseData;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Where images picked by the user are uploaded: the API's image upload endpoint, which answers
 * the id of the stored image.
 */
public class UploadStorageHelper {
    private static final UploadStorageHelper DEFAULT = new UploadStorageHelper("/upload/images", null);

    private final String path;
    /** A full upload URL instead of the API path, or null. */
    private final String url;

    private UploadStorageHelper(String path, String url) {
        this.path = path;
        this.url = url;
    }

    /** The upload endpoint at a full URL (e.g. that of a course's note images). */
    public static UploadStorageHelper forUrl(String url) {
        return new UploadStorageHelper(null, url);
    }

    /** The upload endpoint of feedback images. */
    public static UploadStorageHelper getDefault() {
        return DEFAULT;
    }

    /** Uploads an image's bytes on the calling thread and answers its id. */
    public String upload(byte[] bytes, String mimeType) throws ApiException, NetworkException {
        return new UploadApi(url != null ? url : ApiUrls.build(path), bytes, mimeType).syncCall(null).imageId;
    }

    /** A multipart POST of one image, field "image". */
    private static class UploadApi extends BaseApi<UploadResult> {
        private final String url;
        private final byte[] bytes;
        private final String mimeType;

        UploadApi(String url, byte[] bytes, String mimeType) {
            super(url, RequestParams.EMPTY_FORM_INSTANCE);
            this.url = url;
            this.bytes = bytes;
            this.mimeType = mimeType;
        }

        @Override
        protected Request buildRequest() {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image", "image", RequestBody.create(MediaType.parse(mimeType), bytes))
                    .build();
            return new Request.Builder().url(url).post(body).build();
        }

        @Override
        protected Object decodeResponse(String body) {
            return GsonHolder.getGson().fromJson(body, UploadResult.class);
        }
    }

    private static class UploadResult extends BaseData {
        private String imageId;
    }
}
