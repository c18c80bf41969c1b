package unnamed;

/**
 * The address of an avatar, as {@link ImageUrls#getAvatarUrl(String)}.
 */
public class AvatarUrlUtils {

    public static String getUrl(String avatar) {
        return ImageUrls.getAvatarUrl(avatar);
    }
}
