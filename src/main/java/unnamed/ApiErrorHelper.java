package unnamed;

/**
 * The HTTP status of a failure: that of an {@link ApiStatusException}, else 0.
 */
public class ApiErrorHelper {

    public static int getStatusCode(ApiException e) {
        return e instanceof ApiStatusException ? ((ApiStatusException) e).getStatusCode() : 0;
    }
}
