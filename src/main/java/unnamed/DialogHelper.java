package unnamed;

import com.vallenix.android.app.ui.dialog.AlertDialog;

/**
 * What an alert's listener does by default on the neutral button: the same as on the negative one.
 */
public class DialogHelper {

    public static void onNeutral(AlertDialog.Listener listener) {
        listener.onNegativeClick();
    }
}
