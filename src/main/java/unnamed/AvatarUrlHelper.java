package unnamed;

/**
 * The address of an avatar, as {@link ImageUrls#getAvatarUrl(String)}.
 */
public class AvatarUrlHelper {

    public static String getUrl(String avatar) {
        return ImageUrls.getAvatarUrl(avatar);
    }
}
