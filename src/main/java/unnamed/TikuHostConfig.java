package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host of the question bank's pages (shares, group buying): the one set here, else the API
 * host of {@link ApiHostConfig}.
 */
public class TikuHostConfig {
    private static final String PREFS = "tiku_host";

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHost(String host) {
        prefs().edit().putString("host", host).commit();
    }

    public static String getHost() {
        String host = prefs().getString("host", null);
        return host != null ? host : ApiHostConfig.getHost();
    }

    /** Uses the test server of the app config (testApiHost). */
    public static void switchToTest() {
        setHost(ApiHostConfig.config("testApiHost"));
    }

    /** Drops any host set here, back to the API host. */
    public static void switchToOnline() {
        prefs().edit().remove("host").commit();
    }

    public static String getHostUrl() {
        return "http://" + getHost();
    }

    /** The page that shared texts link to. */
    public static String getShareUrl() {
        return getHostUrl() + "/share";
    }

    /** The page of one group buying of a lecture, opened from the given page. */
    public static String getGrouponDetailUrl(String page, long lectureId, long grouponId) {
        return getHostUrl() + String.format("/groupon/%s/lectures/%s/groupons/%s", page, lectureId, grouponId);
    }
}
