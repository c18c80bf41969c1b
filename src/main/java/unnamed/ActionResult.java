package unnamed;

/**
 * The outcome of an action, the same status object as {@link Resource}.
 */
public class ActionResult extends Resource {

    public ActionResult(int status, Object data) {
        super(status, data);
    }
}
