package unnamed;

import android.content.Context;

/**
 * Flags kept in the app's named preference files.
 */
public class PrefStore {

    public static boolean get(String prefsName, String key, boolean defaultValue) {
        return AppDelegate.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void put(String prefsName, String key, boolean value) {
        AppDelegate.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The id of the trial membership last shown to the signed-in user; 0 when none was. */
    public int getShownTrialMemberId() {
        return AccountManager.userData().getInt("shown_trial_member_id", 0);
    }

    public void setShownTrialMemberId(int trialMemberId) {
        AccountManager.userData().edit().putInt("shown_trial_member_id", trialMemberId).apply();
    }

    /** The tip about solutions' audio as last loaded, or null. */
    public com.vallenix.android.uni.data.sikao.Tip getMediaTip() {
        String json = AccountManager.userData().getString("media_tip", null);
        return json == null ? null : GsonHolder.fromJson(json, com.vallenix.android.uni.data.sikao.Tip.class);
    }

    public void setMediaTip(com.vallenix.android.uni.data.sikao.Tip tip) {
        AccountManager.userData().edit().putString("media_tip", GsonHolder.toJson(tip)).apply();
    }
}
