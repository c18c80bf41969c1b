package unnamed;

/**
 * A JSON text that could not be decoded into the class asked for.
 */
public class JsonDecodeException extends JsonException {

    public JsonDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
