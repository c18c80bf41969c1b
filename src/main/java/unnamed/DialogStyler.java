package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Lays a dialog over the whole screen, and gives the status bar's height.
 */
public class DialogStyler {

    /**
     * Makes the dialog's window fill the screen on a see-through background, below the status bar
     * or, with underStatusBar, beneath it too.
     */
    public static void apply(Context context, Dialog dialog, boolean underStatusBar) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (underStatusBar) {
            StatusBarUtils.setTransparent(window);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
