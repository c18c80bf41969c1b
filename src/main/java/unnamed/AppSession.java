package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The signed-in user of this app, kept in its preferences, and the app's event log.
 */
public class AppSession {
    private static final String TAG = "AppSession";
    private static final String PREFS = "app_session";
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppDelegate.getInstance();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getInt("userId", 0) > 0;
    }

    /** Records the user that signed in. */
    public void saveUser(int userId, String token) {
        prefs().edit().putInt("userId", userId).putString("token", token).apply();
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
