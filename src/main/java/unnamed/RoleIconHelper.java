package unnamed;

import android.widget.ImageView;

/**
 * The role mark beside a user's name, as {@link VipIconHelper} shows it.
 */
public class RoleIconHelper {

    public static void setRoleIcon(ImageView view, int userRole) {
        VipIconHelper.setVipLevel(view, userRole);
    }
}
