package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.moment.homepage.post.UserInfoRet;

/**
 * The mark beside a community user's name for their role: official, teacher or core member; none
 * for a common user.
 */
public class VipIconHelper {

    public static void setVipLevel(ImageView view, int userRole) {
        int icon;
        switch (userRole) {
            case UserInfoRet.USER_ROLE_OFFICIAL:
                icon = R.drawable.moment_role_official;
                break;
            case UserInfoRet.USER_ROLE_TEACHER:
                icon = R.drawable.moment_role_teacher;
                break;
            case UserInfoRet.USER_ROLE_CORE:
                icon = R.drawable.moment_role_core;
                break;
            default:
                view.setVisibility(View.GONE);
                return;
        }
        view.setImageResource(icon);
        view.setVisibility(View.VISIBLE);
    }

    public static void render(ImageView view, int userRole) {
        setVipLevel(view, userRole);
    }
}
