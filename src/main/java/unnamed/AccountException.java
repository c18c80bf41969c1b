package unnamed;

/**
 * The signed-in user's data was asked for while nobody is signed in.
 */
public class AccountException extends RuntimeException {

    public AccountException(String message) {
        super(message);
    }
}
