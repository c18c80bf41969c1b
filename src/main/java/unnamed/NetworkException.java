package unnamed;

import java.io.IOException;

/**
 * The server could not be reached: no connection, a refused connection or a time-out.
 */
public class NetworkException extends Exception {

    public NetworkException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
