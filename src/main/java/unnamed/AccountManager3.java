package unnamed;

import com.vallenix.android.business.common.model.User;

/**
 * The signed-in user's phone and the account settings the server gives in the user config
 * ({@link GlobalConfigManager}).
 */
public class AccountManager3 {
    private static final AccountManager3 INSTANCE = new AccountManager3();

    public static AccountManager3 getInstance() {
        return INSTANCE;
    }

    /** The phone number the user signed in with, or null. */
    public String getUserPhone() {
        User user = AccountManager.getInstance().getUser();
        return user == null ? null : user.getPhone();
    }

    /** Whether the live broadcast entry is open to the user. */
    public boolean isBroadcastEnabled() {
        return GlobalConfigManager.getInstance().getConfig().isBroadcastEnabled();
    }

    /** The page the account link of the home banner opens, or null. */
    public String getCustomUrl() {
        return GlobalConfigManager.getInstance().getConfig().getCustomUrl();
    }
}
