package unnamed;

import android.widget.ImageView;

import com.vallenix.android.moment.homepage.post.UserInfoRet;

/**
 * Small things the community's screens share: a user's avatar, and reporting a post's report.
 */
public class MomentUtils {

    public static void loadAvatar(UserInfoRet user, ImageView avatar) {
        AvatarLoader.load(user, avatar);
    }

    public static void logReport(int reason) {
        ReportLogger.logReport(reason);
    }
}
