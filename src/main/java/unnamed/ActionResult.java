package unnamed;

/**
 * The outcome of an action, the same status object as {@link Resource} (its type is the status),
 * with a message for the user.
 */
public class ActionResult extends ActionState {

    public ActionResult(int status, Object data) {
        super(status, data);
    }

    /** The failure's message, or the data when it is a text; null otherwise. */
    public String getMessage() {
        Object data = getData();
        return data instanceof Throwable ? ((Throwable) data).getMessage() : data instanceof String ? (String) data : null;
    }
}

