package unnamed;

/**
 * A request the server refused or answered in a way the app cannot use. Network failures are
 * {@link NetworkException}, which is not one of these.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
