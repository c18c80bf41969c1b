package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * The broadcast of a dialog: "DIALOG_BUTTON_CLICKED" for its positive button, "DIALOG_CANCELED"
 * for its negative button or a cancel. It names the dialog's class, the screen that showed it and
 * the button, so that screen can tell which dialog of its own sent it.
 */
public class BroadcastIntentHelper extends BroadcastMessage {
    private static final String EXTRA_DIALOG = "dialog.class";
    private static final String EXTRA_SCREEN = "dialog.screen";
    private static final String EXTRA_BUTTON = "dialog.button";

    /** Reads a received broadcast. */
    public BroadcastIntentHelper(Intent intent) {
        super(intent);
    }

    /** The click of the dialog's positive button. */
    public BroadcastIntentHelper(Fragment dialog) {
        this(dialog, "DIALOG_BUTTON_CLICKED", DialogInterface.BUTTON_POSITIVE);
    }

    public BroadcastIntentHelper(Fragment dialog, String action, int button) {
        super(action);
        getIntent().putExtra(EXTRA_DIALOG, dialog.getClass().getName());
        getIntent().putExtra(EXTRA_SCREEN, screenId(dialog.getActivity()));
        getIntent().putExtra(EXTRA_BUTTON, button);
    }

    /** Whether the broadcast comes from a dialog of that class shown by that screen. */
    public boolean matches(Activity screen, Class<?> dialogClass) {
        Intent intent = getIntent();
        return dialogClass.getName().equals(intent.getStringExtra(EXTRA_DIALOG))
                && intent.getIntExtra(EXTRA_SCREEN, 0) == screenId(screen);
    }

    public boolean matchDialog(Activity screen, Class<?> dialogClass) {
        return matches(screen, dialogClass);
    }

    public boolean matchesDialog(Activity screen, Class<?> dialogClass) {
        return matches(screen, dialogClass);
    }

    public boolean isFrom(Activity screen, Class<?> dialogClass) {
        return matches(screen, dialogClass);
    }

    public boolean isFromDialog(Activity screen, Class<?> dialogClass) {
        return matches(screen, dialogClass);
    }

    private static int screenId(Activity screen) {
        return screen == null ? 0 : System.identityHashCode(screen);
    }
}
