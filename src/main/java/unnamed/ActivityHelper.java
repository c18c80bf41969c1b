package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Helpers for screens drawn beneath the status bar and for fragments started over a screen.
 */
public class ActivityHelper {

    /**
     * Keeps the screen's content above the soft keyboard. A screen laid out beneath the status bar
     * is not resized by the system when the keyboard shows, so the content's height follows the
     * visible part of the window instead.
     */
    public static void attach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        final Rect visible = new Rect();
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(visible);
            int full = child.getRootView().getHeight();
            // More than a quarter of the window hidden means the keyboard is up.
            int height = full - visible.bottom > full / 4 ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                child.requestLayout();
            }
        });
    }

    /** A fragment started over the screen takes the input, so the keyboard goes down. */
    public static void onStartFragment(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }
}
