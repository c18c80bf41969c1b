package unnamed;

/**
 * A body or a text that could not be decoded into the type asked for.
 */
public class DecodeException extends ApiException {

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
