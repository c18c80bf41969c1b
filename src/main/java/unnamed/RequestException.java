package unnamed;

/**
 * The server refused a request.
 */
public class RequestException extends ApiException {

    public RequestException(String message) {
        super(message);
    }
}
