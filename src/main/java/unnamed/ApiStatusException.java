package unnamed;

/**
 * The server answered with an HTTP error status (4xx or 5xx); the message is the one of its error
 * body.
 */
public class ApiStatusException extends RequestException {
    private final int statusCode;

    public ApiStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
