package unnamed;

import android.util.Log;

/**
 * What a {@link DialogCallback.Listener} does by default when its dialog is cancelled: the dismiss
 * that follows every cancel does the work, so the cancel is only logged.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    public static void onCancel(DialogCallback.Listener listener) {
        Log.d(TAG, "dialog cancelled for " + listener);
    }
}
