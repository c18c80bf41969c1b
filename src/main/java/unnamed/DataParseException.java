package unnamed;

/**
 * Data (for example a JSON text passed between screens) that could not be parsed. Unchecked, so
 * callers catch it only where they have a fallback.
 */
public class DataParseException extends RuntimeException {

    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
