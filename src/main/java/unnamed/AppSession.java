package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The app's session: whether a user is signed in (kept by {@link AccountManager}), the screen in
 * front and the app's event log.
 */
public class AppSession {
    private static final String TAG = "AppSession";
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppDelegate.getInstance();
    }

    /** Whether a user is signed in, as {@link AccountManager#isLogin()}. */
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    /** The screen in front, when it is one of the app's own screens. */
    public FbActivity getCurrentActivity() {
        Activity activity = AppDelegate.getInstance().getCurrentActivity();
        return activity instanceof FbActivity ? (FbActivity) activity : null;
    }

    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** Turns the live-lecture reminders on: the reminder service (command 1) enables and syncs them. */
    public void enableLectureRemind() {
        startLiveAlarmService(1);
    }

    /** Turns the live-lecture reminders off: the reminder service (command 2) cancels them. */
    public void disableLectureRemind() {
        startLiveAlarmService(2);
    }

    private void startLiveAlarmService(int command) {
        Intent intent = new Intent().setClassName(getContext(), "com.vallenix.truman.service.LiveAlarmService")
                .putExtra("command", command);
        getContext().startService(intent);
    }
}
