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

    /** Whether to ask the user to sign in after keeping something: only a guest is asked. */
    public boolean shouldShow() {
        return AccountManager.getInstance().isGuest();
    }

    /** Asks to sign in (as a guest may go on), then tells the listener the prompt is done with. */
    public static void show(Activity activity, DialogCallback.Listener listener) {
        launch(activity, true);
        listener.onDismiss();
    }


    /** The session token the user browses with; empty for a guest, who has none. */
    public String getTouristToken() {
        String token = AccountManager.getInstance().getToken();
        return token == null ? "" : token;
    }
}
