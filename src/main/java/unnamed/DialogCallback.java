package unnamed;

/**
 * The end of a dialog, told to whoever showed it.
 */
public final class DialogCallback {

    private DialogCallback() {
    }

    /** Told when the dialog closes; a cancel is told first, and by default needs nothing more. */
    public interface Listener {
        void onDismiss();

        default void onCancel() {
            DialogUtils.onCancel(this);
        }
    }
}
