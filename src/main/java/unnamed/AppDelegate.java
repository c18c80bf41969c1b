/*
 * Stores the Application object in a static field when it is created, so code without a Context
 * can reach it through getInstance. It also records the activity most recently created or resumed,
 * using lifecycle callbacks, and exposes it through getCurrentActivity. Both getters can return
 * null: getInstance before onCreate runs, and getCurrentActivity after the tracked activity is
 * destroyed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * The application: the Context and the current activity for the app's singletons.
 */
public class AppDelegate extends Application {
    private static AppDelegate instance;

    private Activity currentActivity;

    public static AppDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is set before the callbacks are registered, so any activity callback
        // can already use getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A screen the user comes back to becomes current again, not only a newly created
                // one.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when it is the tracked activity that ends, so a finishing
                // screen behind it leaves the front one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Context getContext() {
        return this;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Whether the app holds that permission. */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
