package unnamed;

/**
 * URLs of lecture pages.
 */
public class LectureUrlBuilder {

    /** The page a lecture's service QR code opens. */
    public static String scanQrCodeUrl(String kePrefix, long lectureId) {
        return TikuHostConfig.getHostUrl() + String.format("/%s/lectures/%s/service", kePrefix, lectureId);
    }
}
