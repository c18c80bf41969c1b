package unnamed;

/**
 * The app's storage (the external files directory) is missing or cannot be written.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
