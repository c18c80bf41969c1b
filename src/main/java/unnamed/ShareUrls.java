package unnamed;

/**
 * The page that shared texts link to, as {@link TikuHostConfig#getShareUrl()}.
 */
public class ShareUrls {

    public static String getShareUrl() {
        return TikuHostConfig.getShareUrl();
    }
}
