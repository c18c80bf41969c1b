package unnamed;

import android.content.Context;

import com.vallenix.android.common.FbAppConfig;

/**
 * The pages of the user's points (粉币) on the app's web host: the points page, its detail and its
 * questions and answers, each of the signed-in user; the last two open in the in-app browser.
 */
public class PointsNavigator {

    private PointsNavigator() {
    }

    /** The points page of a user on a host ("host:port"). */
    public static String buildUrl(String host, int userId) {
        return "http://" + host + "/points?userId=" + userId;
    }

    public static boolean navigateToDetail(Context context) {
        return openPage(context, "/points/detail", "粉币明细");
    }

    public static boolean navigateToFaq(Context context) {
        return openPage(context, "/points/faq", "常见问题");
    }

    private static boolean openPage(Context context, String path, String title) {
        RouteRequest request = new RouteRequest.RouterRequestBuilder()
                .path("/browser")
                .param("title", title)
                .param("url", "http://" + FbAppConfig.getInstance().getHost() + path + "?userId="
                        + AccountManager2.getInstance().getUserId())
                .build();
        return Router.getInstance().open(context, request);
    }
}
