package unnamed;

import android.widget.ImageView;

/**
 * The role mark beside a user's name, as {@link VipIconHelper} shows it.
 */
public class VipUtils {

    public static void showVipIcon(ImageView view, int userRole) {
        VipIconHelper.setVipLevel(view, userRole);
    }
}
