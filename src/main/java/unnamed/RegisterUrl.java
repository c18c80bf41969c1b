package unnamed;

/**
 * URLs of the registration of offline classes.
 */
public class RegisterUrl {

    /** The registration QR code of a user for a position. */
    public static String qrCodeUrl(String userName, long jamPositionMetaId) {
        return ApiHostConfig.getUrl(String.format("/register/positions/%s/users/%s/qrcode", jamPositionMetaId, userName));
    }

    /** Whether a user has registered for a position. */
    public static String resultUrl(String userName, long jamPositionMetaId) {
        return ApiHostConfig.getUrl(String.format("/register/positions/%s/users/%s/result", jamPositionMetaId, userName));
    }
}
