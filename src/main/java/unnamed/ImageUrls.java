package unnamed;

/**
 * The address of a user's or teacher's avatar. An avatar is an image name served under
 * /images/avatars/ of the API host; an avatar that already is a URL is used as it is.
 */
public class ImageUrls {
    private static final int SMALL_AVATAR_SIZE = 64;

    public static String getAvatarUrl(String avatar) {
        if (avatar == null || avatar.isEmpty()) {
            return null;
        }
        if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            return avatar;
        }
        return ApiHostConfig.getUrl("/images/avatars/" + avatar);
    }

    public static String getSmallAvatarUrl(String avatar) {
        return ImageUrlBuilder.build(getAvatarUrl(avatar), SMALL_AVATAR_SIZE, SMALL_AVATAR_SIZE, true);
    }
}
