package unnamed;

import android.content.Intent;

/**
 * A received dialog broadcast ("DIALOG_CANCELED", "DIALOG_BUTTON_CLICKED"), read as
 * {@link BroadcastIntentHelper} reads it.
 */
public class DialogEvent extends BroadcastIntentHelper {
    public DialogEvent(Intent intent) {
        super(intent);
    }
}
