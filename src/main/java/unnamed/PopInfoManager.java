package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.module.vip.data.PopInfo;

/**
 * The membership pop-up of home: {@link #refresh()} asks the server (GET /user/pop_info) whether a
 * trial membership was granted to the user and tells the listener: onShow when the user is not a
 * member of that member type yet, onDismiss when they already are. Nothing is told when nothing
 * was granted.
 */
public class PopInfoManager {
    private static final String TAG = "PopInfoManager";
    private static final PopInfoManager INSTANCE = new PopInfoManager();

    /** Whether home asks for pop-ups at all. */
    public static boolean enabled = true;
    /** The last grant is a trial rather than a gift. */
    public static boolean trialMode;
    /** A grant was there at the last refresh. */
    public static boolean hasPopInfo;
    /** The user was a member of the granted member type at the last refresh. */
    public static boolean isMember;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PopInfoListener listener;

    public interface PopInfoListener {
        void onShow(PopInfo popInfo);

        void onDismiss(PopInfo popInfo);
    }

    public static PopInfoManager getInstance() {
        return INSTANCE;
    }

    /** The one listener; a new one replaces the last. */
    public void setListener(PopInfoListener listener) {
        this.listener = listener;
    }

    /** Loads the grant in the background and tells the listener on the main thread. */
    public void refresh() {
        new Thread(() -> {
            PopInfo popInfo;
            try {
                popInfo = RxApi.get(ApiUrls.build("/user/pop_info"), null, PopInfo.class);
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "pop info not loaded", e);
                return;
            }
            main.post(() -> onLoaded(popInfo));
        }, "pop-info").start();
    }

    private void onLoaded(PopInfo popInfo) {
        hasPopInfo = popInfo != null && popInfo.getTrialMemberContent() != null;
        if (!hasPopInfo) {
            return;
        }
        trialMode = popInfo.isTrial();
        FeatureManager.getInstance().refresh(() -> {
            isMember = FeatureManager.getInstance().isMember(popInfo.getMemberType());
            if (listener == null) {
                return;
            }
            if (isMember) {
                listener.onDismiss(popInfo);
            } else {
                listener.onShow(popInfo);
            }
        }, true);
    }
}
