package unnamed;

/**
 * The HTTP status of an error answer, as {@link ApiErrorHelper#getStatusCode(ApiException)}.
 */
public class HttpStatusUtils {

    public static int getStatusCode(ApiStatusException e) {
        return ApiErrorHelper.getStatusCode(e);
    }
}
