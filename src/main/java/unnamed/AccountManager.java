package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vallenix.android.business.common.model.User;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The signed-in user: their record and session token, kept in the app's preferences so that they
 * stay signed in across restarts. Without a signed-in user the app's user is a guest (also called
 * tourist or anonymous), who must sign in to act. The data kept for the user (course choices,
 * favourite quizzes, features, config) lives in {@link #userData()}.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String PREFS = "account";
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The preferences holding the data kept for the signed-in user. */
    static SharedPreferences userData() {
        return AppDelegate.getInstance().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /** Records the user who signed in with their session token, then loads their config and course data. */
    public void login(User user, String token) {
        prefs().edit().putString("user", GsonHolder.toJson(user)).putString("token", token).commit();
        GlobalConfigManager.getInstance().loadConfig(user.getId());
        CourseManager.getInstance().refresh();
    }

    /** Ends the session: the user and token are dropped here and the server is told. */
    public void logout() {
        final String token = getToken();
        prefs().edit().clear().commit();
        if (token != null) {
            new Thread(() -> endSession(token), "logout").start();
        }
    }

    /** Drops the data kept for the user (course choices, favourite quizzes, features, config). */
    public void clearUserInfo() {
        userData().edit().clear().commit();
    }

    public boolean isLogin() {
        return getToken() != null && getUser() != null;
    }

    /** True when nobody is signed in. */
    public boolean isGuest() {
        return !isLogin();
    }

    public boolean isTourist() {
        return isGuest();
    }

    public boolean isAnonymous() {
        return isGuest();
    }

    /** The signed-in user, or null. */
    public User getUser() {
        String json = prefs().getString("user", null);
        return json == null ? null : GsonHolder.fromJson(json, User.class);
    }

    public User getUserInfo() {
        return getUser();
    }

    /** Replaces the signed-in user's record, e.g. after they chose another quiz. */
    public void setUser(User user) {
        if (isLogin()) {
            prefs().edit().putString("user", GsonHolder.toJson(user)).commit();
        }
    }

    /** The signed-in user's id; {@link AccountException} when nobody is signed in. */
    public int getUserId() {
        User user = getUser();
        if (user == null) {
            throw new AccountException("nobody is signed in");
        }
        return user.getId();
    }

    /** The account's sign-in name (its phone number), or null when nobody is signed in. */
    public String getUserName() {
        User user = getUser();
        return user == null ? null : user.getPhone();
    }

    /** The session token, or null when nobody is signed in. */
    public String getToken() {
        return prefs().getString("token", null);
    }

    /** The id of the user's current course set. */
    public int getKePrefix() {
        return CourseSetManager.getInstance().getCurrentCourseSetId();
    }

    private static void endSession(String token) {
        Request request = new Request.Builder().url(ApiHostConfig.getUrl("/account/logout"))
                .header("Cookie", "sess=" + token).post(RequestBody.create(null, new byte[0])).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Log.i(TAG, "session ended: " + response.code());
        } catch (java.io.IOException e) {
            Log.w(TAG, "server not told of the sign-out", e);
        }
    }
}
