package unnamed;

import android.content.Intent;

/**
 * A local broadcast to send: its action and the extras put on its intent.
 */
public class BroadcastMessage {
    private final Intent intent;

    public BroadcastMessage(String action) {
        this(new Intent(action));
    }

    protected BroadcastMessage(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
