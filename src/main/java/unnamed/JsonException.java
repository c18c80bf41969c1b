package unnamed;

/**
 * A JSON text that could not be parsed.
 */
public class JsonException extends DataParseException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
