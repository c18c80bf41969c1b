package unnamed;

/**
 * The state of an action, a {@link Resource} whose status is read as its type.
 */
public class ActionState extends Resource {

    public ActionState(int type) {
        this(type, null);
    }

    public ActionState(int type, Object data) {
        super(type, data);
    }

    public int getType() {
        return getStatus();
    }
}
