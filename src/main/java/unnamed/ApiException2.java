package unnamed;

/**
 * An API failure raised where no checked exception may be thrown, for example from a DAO call.
 */
public class ApiException2 extends RuntimeException {

    public ApiException2(String message, Throwable cause) {
        super(message, cause);
    }
}
