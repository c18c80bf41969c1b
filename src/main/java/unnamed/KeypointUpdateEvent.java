package unnamed;

/**
 * Tells the screens that the questions of a keypoint's category changed, e.g. a question left the
 * wrong questions (broadcast "update.keypoint", extra "keypoint_id").
 */
public class KeypointUpdateEvent extends BroadcastMessage {
    public static final String ACTION = "update.keypoint";

    public KeypointUpdateEvent(int keypointId) {
        super(ACTION);
        getIntent().putExtra("keypoint_id", keypointId);
    }
}
