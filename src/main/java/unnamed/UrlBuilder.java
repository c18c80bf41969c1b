package unnamed;

/**
 * The API's address of a path, and of an avatar, as {@link ApiUrls} and {@link ImageUrls}.
 */
public class UrlBuilder {

    public static String build(String path) {
        return ApiUrls.build(path);
    }

    public static String buildAvatarUrl(String avatar) {
        return ImageUrls.getAvatarUrl(avatar);
    }
}
