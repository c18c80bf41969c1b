package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.data.UserMemberState;

import java.util.List;

/**
 * The features open to the user and their memberships, as the server last told them (GET
 * /user/features), kept for the user across restarts. Nothing is open and the user is a member of
 * nothing unless the server says so.
 */
public class FeatureManager {
    private static final String TAG = "FeatureManager";
    /** How long a load is used before a refresh that is not forced loads again. */
    private static final long FRESH_MILLIS = 5 * 60 * 1000;
    private static final FeatureManager INSTANCE = new FeatureManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile long loadedAt;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the features in the background, unless loaded a moment ago and not forced; then runs
     * the callback, if any, on the main thread (also when the load failed).
     */
    public void refresh(Runnable callback, boolean force) {
        if (!force && System.currentTimeMillis() - loadedAt < FRESH_MILLIS) {
            if (callback != null) {
                main.post(callback);
            }
            return;
        }
        new Thread(() -> {
            try {
                Features features = RxApi.get(ApiUrls.build("/user/features"), null, Features.class);
                AccountManager.userData().edit().putString("features", GsonHolder.toJson(features)).commit();
                loadedAt = System.currentTimeMillis();
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "features not loaded", e);
            }
            if (callback != null) {
                main.post(callback);
            }
        }, "feature-refresh").start();
    }

    public boolean isFeatureEnabled(int featureId) {
        Features features = features();
        return features != null && features.features != null && features.features.contains(featureId);
    }

    /** Whether the user is a member of that member type. */
    public boolean isMember(int memberType) {
        Features features = features();
        if (features != null && features.members != null) {
            for (UserMemberState state : features.members) {
                if (state.getMemberType() == memberType && state.isMember()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's membership of a course, or null when the server told none. */
    public UserMemberState getMemberState(int courseId) {
        Features features = features();
        if (features != null && features.members != null) {
            for (UserMemberState state : features.members) {
                if (state.getCourseId() == courseId) {
                    return state;
                }
            }
        }
        return null;
    }

    private static Features features() {
        String json = AccountManager.userData().getString("features", null);
        return json == null ? null : GsonHolder.fromJson(json, Features.class);
    }

    /** The server's answer: the ids of the open features and the memberships. */
    private static class Features extends BaseData {
        private List<Integer> features;
        private List<UserMemberState> members;
    }
}
