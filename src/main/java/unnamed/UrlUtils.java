package unnamed;

/**
 * The member pages' name for the avatar address of {@link AvatarUrlHelper}.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String toUrl(String avatar) {
        return AvatarUrlHelper.getUrl(avatar);
    }
}
