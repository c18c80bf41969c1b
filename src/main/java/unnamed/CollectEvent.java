package unnamed;

/**
 * The request, from the question menu, to collect (true) or uncollect the question shown
 * (broadcast "collect.question", extra "collect").
 */
public class CollectEvent extends BroadcastMessage {
    public static final String ACTION = "collect.question";

    public CollectEvent(boolean collect) {
        super(ACTION);
        getIntent().putExtra("collect", collect);
    }
}
