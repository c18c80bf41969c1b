/*
 * Drives the about screen under Robolectric against the stub server, which is started before each
 * test and stopped after it. The first test signs in so that the config offers a newer version,
 * opens about through the profile and settings screens, and checks the update dialog, the market
 * intent, the device id copy and the in-class test entry. The second test opens about without
 * signing in and expects the toast in place of the dialog.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.AppConfig2;
import unnamed.DeviceIdManager;

/**
 * About, opened from settings: the newer version offered with its change log and the
 * update through the market, the device id copied on a long press, and the in-class test entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** About as settings opens it from the profile tab. */
    private static Activity openAbout() throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The settings button is looked up again only after the wait, since it may not exist right
        // after setup.
        waitFor(() -> profile.findViewById(R.id.settings_btn) != null);
        profile.findViewById(R.id.settings_btn).performClick();
        Activity settings = startNext(profile);
        settings.findViewById(R.id.cell_about).performClick();
        // Runs what the click posted to the main looper, so that the about intent is there when
        // startNext reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return startNext(settings);
    }

    @Test
    public void about_offersTheNewVersion_andCopiesTheDeviceId() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        // Signing in loads the user's config, which offers 2.1.0 over this app's 2.0.0.
        waitFor(() -> AppConfig2.getInstance().hasNewVersion());
        // isAboutEnabled holds before about opens, so the assertFalse after the dialog shows that
        // the dialog cleared it.
        assertTrue(AppConfig2.getInstance().isAboutEnabled());
        Activity about = openAbout();
        assertTrue(about instanceof AboutActivity);
        // The label shows the installed version, not the one on offer.
        assertEquals("考试题库 V2.0.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());

        about.findViewById(R.id.cell_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the offered version and its change log, one entry per line.
        assertEquals("2.1.0", ((TextView) update.findViewById(R.id.version_label)).getText().toString());
        assertEquals("修复已知问题\n优化练习体验", ((TextView) update.findViewById(R.id.update_desc)).getText().toString());
        update.findViewById(R.id.do_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping update starts an ACTION_VIEW intent and closes the dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        assertFalse(update.isShowing());
        // Once told of the version, the about entry's dot goes.
        assertFalse(AppConfig2.getInstance().isAboutEnabled());

        // A long press on the logo puts the id DeviceIdManager reports on the clipboard, read back
        // here.
        about.findViewById(R.id.logo).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DeviceIdManager.getInstance().getDeviceId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // getNextStartedActivity removes each intent it returns, so the market intent taken above
        // is no longer first.
        about.findViewById(R.id.cell_in_class_test).performClick();
        assertEquals(InClassEnvironmentTestActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void about_withoutANewerVersion_saysItIsTheLatest() throws Exception {
        // With no sign-in, no newer version is offered; the toast is read right after the click.
        Activity about = openAbout();
        about.findViewById(R.id.cell_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
