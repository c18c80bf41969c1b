package unnamed;

import android.app.Activity;

/**
 * The user's mailing address page (where ordered books and materials are sent).
 */
public class AddressPage {

    public static void open(Activity activity) {
        Router.getInstance().open(activity, "/address");
    }
}
