package unnamed;

import android.app.Activity;

/**
 * Opens home (/home), and closes the screen it was opened from.
 */
public class HomeNavigator {

    public static void openHome(Activity activity) {
        if (Router.getInstance().open(activity, "/home")) {
            activity.finish();
        }
    }
}
