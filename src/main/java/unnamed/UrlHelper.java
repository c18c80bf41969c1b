package unnamed;

/**
 * The API's address of a path, and of an avatar, as {@link ApiUrls} and {@link ImageUrls}.
 */
public class UrlHelper {

    public static String url(String path) {
        return ApiUrls.build(path);
    }

    public static String getAvatarUrl(String avatar) {
        return ImageUrls.getAvatarUrl(avatar);
    }
}
