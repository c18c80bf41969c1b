/*
 * Drives the profile tab under Robolectric against a stub server that is started before each test
 * and stopped after it. Each test checks what the account area shows and which screen each entry
 * starts. The signed-in test signs in through the real login screen before the tab is built; the
 * guest test opens the tab with no sign-in. Started intents are read back from the activity's
 * shadow, which hands out the most recent first, so the assertions run in the reverse order of the
 * clicks.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.DownloadListActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.activity.scan.CaptureActivity;
import com.vallenix.android.uni.activity.scan.ScanHelpActivity;
import com.vallenix.truman.activity.HistoryEpisodesListActivity;
import com.vallenix.truman.activity.LectureMyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import unnamed.AccountManager;

/**
 * The profile tab: the signed-in user's avatar and name, the sign-in link for a guest, and the
 * entries (scan with its first-time guide, the user's lectures, history, downloads).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    /**
     * Replaced by a new server in each setUp and stopped in tearDown, so no test sees another
     * test's server.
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

    /** The tab's screen, started with the intent home's tab host gives it. */
    private static ProfileActivity openProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // setup() has already run the activity to resumed; polling until the account view exists
        // lets callers read its text without getting a null view.
        waitFor(() -> profile.findViewById(R.id.account) != null);
        return profile;
    }

    @Test
    public void profile_showsTheUsersAvatarAndName_andItsEntriesRoute() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "13800000001", "pass1234");
        // The tab is opened only after the account manager reports a login, so it is built with
        // the signed-in state rather than the guest's.
        waitFor(() -> AccountManager.getInstance().isLogin());
        ProfileActivity profile = openProfile();

        assertEquals("小明", ((TextView) profile.findViewById(R.id.account)).getText().toString());
        ImageView avatar = profile.findViewById(R.id.avatar);
        // The avatar arrives after the text, so the test polls until the view holds a
        // BitmapDrawable rather than no drawable or a drawable of another kind.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // The scanner's guide comes first, the scanner itself from then on.
        profile.findViewById(R.id.scan_qrcode_btn).performClick();
        // The guide shows only once, so these two clicks start two different screens, asserted
        // last at 81 and 82.
        profile.findViewById(R.id.scan_qrcode_btn).performClick();
        profile.findViewById(R.id.profile_my_lecture).performClick();
        profile.findViewById(R.id.profile_history).performClick();
        profile.findViewById(R.id.profile_download).performClick();
        // The user's lectures, history and downloads have their screens, the last opened first.
        assertEquals(DownloadListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HistoryEpisodesListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LectureMyActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The two scan clicks come out last and in reverse: the scanner from the second click,
        // then the guide from the first.
        assertEquals(CaptureActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScanHelpActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guest_seesTheSignInLink_andTheirOwnListsAskToSignIn() {
        ProfileActivity profile = openProfile();
        // With no account signed in, the account text is the sign-in prompt instead of a name.
        assertEquals("立即登录", ((TextView) profile.findViewById(R.id.account)).getText().toString());

        profile.findViewById(R.id.account_container).performClick();
        Intent signIn = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The flag travels as the string "false", not a boolean, so it has to be read with
        // getStringExtra; getBooleanExtra would only return its default.
        assertEquals("false", signIn.getStringExtra("touristable"));

        profile.findViewById(R.id.scan_qrcode_btn).performClick();
        profile.findViewById(R.id.profile_my_lecture).performClick();
        profile.findViewById(R.id.profile_history).performClick();
        // One login start for each of the three clicks above, each taken in place of the entry's
        // own screen.
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        }
        // Downloads are the device's own: they open for a guest too.
        profile.findViewById(R.id.profile_download).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
