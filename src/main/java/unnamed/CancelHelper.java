package unnamed;

import com.vallenix.android.app.ui.dialog.AlertDialog;

/**
 * What an alert's listener does by default when the alert is cancelled or dismissed.
 */
public class CancelHelper {

    /** A cancel counts as the negative button. */
    public static void onCancel(AlertDialog.Listener listener) {
        listener.onNegativeClick();
    }

    /** A dismissal follows a click or a cancel, which were handled: nothing more to do. */
    public static void onDismiss(AlertDialog.Listener listener) {
    }
}
