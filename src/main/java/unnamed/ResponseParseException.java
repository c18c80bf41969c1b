package unnamed;

/**
 * A response body that could not be decoded into the request's result.
 */
public class ResponseParseException extends DecodeException {

    public ResponseParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
