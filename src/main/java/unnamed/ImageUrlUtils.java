package unnamed;

/**
 * The address of an avatar, as {@link ImageUrls#getAvatarUrl(String)}.
 */
public class ImageUrlUtils {

    public static String getAvatarUrl(String avatar) {
        return ImageUrls.getAvatarUrl(avatar);
    }
}
