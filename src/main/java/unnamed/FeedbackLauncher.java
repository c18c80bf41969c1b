package unnamed;

import android.app.Activity;

/**
 * Asks a guest to sign in: opens the sign-in screen (route /login_register), which the guest may
 * close again.
 */
public class FeedbackLauncher {
    private static final FeedbackLauncher INSTANCE = new FeedbackLauncher();

    public static FeedbackLauncher getInstance() {
        return INSTANCE;
    }

    /** Opens sign-in; touristable says whether it offers to go on as a guest. */
    public static void launch(Activity activity, boolean touristable) {
        Router.getInstance().open(activity, "/login_register?closeable=true&touristable=" + touristable
                + "&touristToken=" + INSTANCE.getTouristToken());
    }

    public static void launch(Activity activity) {
        launch(activity, false);
    }

    public static void launchLogin(Activity activity, boolean touristable) {
        launch(activity, touristable);
    }


    /** The session token the user browses with; empty for a guest, who has none. */
    public String getTouristToken() {
        String token = AccountManager.getInstance().getToken();
        return token == null ? "" : token;
    }
}
