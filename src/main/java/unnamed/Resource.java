package unnamed;

/**
 * The state of an action with its data: status -1 not started, 0 running, 1 done, 2 failed. The
 * data is what the action was about or its result (or the failure when there is nothing else).
 */
public class Resource {
    private final int status;
    private final Object data;

    public Resource(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
