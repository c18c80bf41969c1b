/*
 * Runs one Robolectric scenario against a stub server that setUp starts and tearDown stops. The
 * scenario signs in, loads the signed-in user's config and opens settings from the profile screen.
 * It then answers the clear-data password confirmation twice. Both helpers act on whichever alert
 * dialog was shown last, so each step waits for the dialog it means to use before typing into it.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.activity.profile.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.GlobalConfigManager;

/**
 * Clearing the practice records from settings: the account's password is checked, a wrong
 * one is refused and the confirmation asked again, the right one clears the records and the local
 * config.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    /**
     * Started again in setUp and stopped in tearDown, so each test method gets its own instance.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Whether the confirmation with its password field is showing (not the check's progress). */
    private static boolean confirmShown() {
        // Only the most recent alert dialog is inspected, so an older confirmation that is still
        // open does not count.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The EditText check tells the confirmation apart from other alert dialogs; a dialog
        // without a custom view gives null, which fails instanceof.
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getView() instanceof EditText;
    }

    /** Types the password into the confirmation shown last and presses its positive button. */
    private static void confirm(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        // The cast on the line above assumes confirmShown has already held for this dialog; on any
        // other dialog the cast throws.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before control returns, so the
        // caller's waits start from the dialog's reaction.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearData_refusesAWrongPassword_andClearsWithTheRightOne() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        // The config is loaded for the signed-in user id, and the wait below sets the baseline
        // that the final assertFalse depends on; without it that assertion could pass without
        // anything being cleared.
        GlobalConfigManager.getInstance().loadConfig(AccountManager.getInstance().getUserId());
        waitFor(() -> GlobalConfigManager.getInstance().getConfig().isBroadcastEnabled());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        waitFor(() -> profile.findViewById(R.id.settings_btn) != null);
        profile.findViewById(R.id.settings_btn).performClick();
        // The cast fails the test if the click started anything other than the settings screen.
        SettingsActivity settings = (SettingsActivity) startNext(profile);

        settings.findViewById(R.id.cell_clear_data).performClick();
        waitFor(ClearDataTest::confirmShown);
        // This instance is kept so a later wait can tell a newly shown confirmation from this one,
        // which may still be the latest dialog just after the refusal.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        confirm("wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Requiring a different dialog instance shows that the confirmation was asked again rather
        // than left open.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && confirmShown());
        // The refused attempt must leave the config as it was.
        assertTrue(GlobalConfigManager.getInstance().getConfig().isBroadcastEnabled());

        confirm("pass1234");
        waitFor(() -> "数据已清空".equals(ShadowToast.getTextOfLatestToast()));
        // The flag now reads false, which shows the local config was reset along with the records.
        assertFalse(GlobalConfigManager.getInstance().getConfig().isBroadcastEnabled());
    }
}
