package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vallenix.android.business.tiku.common.model.Course;

/**
 * The app's build settings (channel, brand, official accounts of assets/app_config.properties,
 * version) and the signed-in user's session as older screens read them.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static String getWeixinAccount() {
        return ApiHostConfig.config("weixinAccount");
    }

    public static String getWeiboAccount() {
        return ApiHostConfig.config("weiboAccount");
    }

    /** The name shared texts sign with. */
    public static String getShareAccountName() {
        return ApiHostConfig.config("shareAccountName");
    }

    /** The app market this build is distributed through. */
    public String getChannel() {
        return ApiHostConfig.config("channel");
    }

    public boolean isPrimaryBrand() {
        return Boolean.parseBoolean(ApiHostConfig.config("primaryBrand"));
    }

    /** The app's version name, e.g. "1.2.0"; null when the package declares none. */
    public String getVersionName() {
        Context context = AppDelegate.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the user has rated the app in a market. */
    public boolean isRated() {
        return AppDelegate.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getBoolean("rated", false);
    }

    public int getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /** The session token of the signed-in user. */
    public String getSessKey() {
        return AccountManager.getInstance().getToken();
    }

    public Course getCourse() {
        return CourseManager.getInstance().getCurrentCourse();
    }

    public int getCurrentCourseId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }
}
