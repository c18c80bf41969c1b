package unnamed;

/**
 * The state of a request a screen waits for: a {@link Resource}, also read as an
 * {@link ActionState}.
 */
public class LoadState extends ActionState {

    public LoadState(int status) {
        super(status);
    }

    public LoadState(int status, Object data) {
        super(status, data);
    }
}
