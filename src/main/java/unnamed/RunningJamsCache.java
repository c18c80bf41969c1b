package unnamed;

import android.app.Activity;

import com.vallenix.android.uni.feature.mkds.data.RunningJams;

/**
 * The user's current mock exams and forecasts (GET /jams/running). Each call asks the server,
 * whose clock decides the statuses; the last answer is kept for when the server cannot be
 * reached.
 */
public class RunningJamsCache {
    private static final RunningJamsCache INSTANCE = new RunningJamsCache();
    private RunningJams kept;

    public static RunningJamsCache getInstance() {
        return INSTANCE;
    }

    /** Loads the current exams; runs in the background. */
    public RunningJams load(Activity activity) throws ApiException, NetworkException {
        try {
            RunningJams runningJams = RxApi.get(ApiUrls.build("/jams/running"), null, RunningJams.class);
            synchronized (this) {
                kept = runningJams;
            }
            return runningJams;
        } catch (NetworkException e) {
            synchronized (this) {
                if (kept != null) {
                    return kept;
                }
            }
            throw e;
        }
    }

    public RunningJams getRunningJams(Activity activity) throws ApiException, NetworkException {
        return load(activity);
    }

    /** Forgets the last answer (the user's enrolments changed). */
    public synchronized void clear() {
        kept = null;
    }
}
