package unnamed;

/**
 * A scanned QR code that is not one of the app's codes.
 */
public class QrParseException extends Exception {

    public QrParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
