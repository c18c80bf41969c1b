package unnamed;

/**
 * A response body that could not be decoded into the request's result.
 */
public class DecodeResponseException extends DecodeException {

    public DecodeResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
