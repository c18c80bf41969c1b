/*
 * Drives the settings screen under Robolectric against a stub server that is started before each
 * test and stopped after it. Each test reaches settings the way a user does, through the profile
 * screen's settings button. Cells are then checked by their description text, by whether they are
 * shown, and by which activity a tap starts. The signed-in test first seeds the download table and
 * the cache folder, so the size shown and the clean can be checked against what the table holds.
 * The guest test skips sign-in and so sees a guest's entries.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.tap;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.uni.activity.profile.FeedbackActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.activity.profile.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.AppServer;
import unnamed.CachePaths;
import unnamed.GlobalConfigManager;

/**
 * Settings, opened from the profile tab's settings button: the stale-cache size and its
 * clean against the download table, the broadcast, customer service, feedback and about entries,
 * and a guest sent to sign-in for feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Settings as the profile tab's settings button opens it. */
    private static SettingsActivity openSettings() throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Waits until the profile screen has the button before clicking it. The cast on the next
        // line assumes that click started SettingsActivity.
        waitFor(() -> profile.findViewById(R.id.settings_btn) != null);
        profile.findViewById(R.id.settings_btn).performClick();
        return (SettingsActivity) startNext(profile);
    }

    private static String desc(Activity activity, int cellId) {
        // Each settings cell holds its own profile_item_desc view, so the lookup goes through the
        // cell's id first. The text is returned as a plain string for equality checks.
        return ((TextView) activity.findViewById(cellId).findViewById(R.id.profile_item_desc)).getText().toString();
    }

    private static String nextStarted(Activity activity) {
        // Robolectric's getNextStartedActivity takes the intent off the shadow's queue, so a call
        // after each tap sees only that tap's start. With nothing started it returns null, and
        // this line then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static File file(String path, int size) throws IOException {
        // Writes size zero bytes at path under the cache root, creating missing folders first. The
        // tests use only each file's length and whether it still exists.
        File file = new File(CachePaths.getCacheRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Taps the broadcast entry and answers the notices' box of the screen it opens, once loaded. */
    private static CheckBox broadcastNotices(SettingsActivity settings) throws ClassNotFoundException {
        tap(settings, R.id.cell_broadcast);
        Activity broadcast = startNext(settings);
        // The broadcast screen must show the signed-in number, which ties it to the account that
        // signed in.
        assertTrue(AppTestSupport.texts(broadcast.getWindow().getDecorView()).contains("手机号：13800000001"));
        CheckBox notices = AppTestSupport.find(broadcast.getWindow().getDecorView(), CheckBox.class);
        // The box is returned only once it is enabled, so its checked state is read after the
        // screen has loaded it.
        waitFor(notices::isEnabled);
        return notices;
    }

    @Test
    public void settings_cleansWhatNoDownloadHolds_andOpensItsEntries() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        // Signing in loads the user's config, which opens the broadcast entry.
        waitFor(() -> GlobalConfigManager.getInstance().getConfig().isBroadcastEnabled());
        // Episode 11 of xingce is downloaded; episode 12's file and the whole folder "gone" are not.
        DbHelper.createDao(EpisodeDownloadBean.class).executeRaw(
                "INSERT INTO episode_download (_id, uid, episodeId, course_set, status) VALUES (?, ?, ?, ?, ?)",
                EpisodeDownloadBean.composeUniqueId(1001, 11), "1001", "11", "xingce", "2");
        // Distinct sizes let the total shown in the cache cell tell which files were counted.
        File kept = file("xingce/11", 100);
        File stale = file("xingce/12", 300);
        File orphan = file("gone/5", 700);

        SettingsActivity settings = openSettings();
        // 1000B is stale's 300 plus orphan's 700. Kept's 100 bytes are left out because the table
        // holds episode 11 of xingce.
        waitFor(() -> "1000B".equals(desc(settings, R.id.cell_clean_cache)));
        assertEquals(View.GONE, settings.findViewById(R.id.cell_live_alert).getVisibility());

        tap(settings, R.id.cell_clean_cache);
        // After the clean the cell shows 0.00M even though kept is still there, so the cell counts
        // only what no download holds.
        waitFor(() -> "0.00M".equals(desc(settings, R.id.cell_clean_cache)));
        assertTrue(kept.exists());
        assertFalse(stale.exists());
        // The whole folder gone is removed, not just its file.
        assertFalse(orphan.getParentFile().exists());

        // The live-broadcast notices of the user's number: off, turned on, on at the next visit.
        CheckBox notices = broadcastNotices(settings);
        assertFalse(notices.isChecked());
        // The click changes the setting. Waiting for the box to be enabled again lets the change
        // finish before the screen is opened anew.
        notices.performClick();
        waitFor(notices::isEnabled);
        // A fresh broadcast screen is opened, so its checked box shows that the setting was kept,
        // not just the old view's state.
        assertTrue(broadcastNotices(settings).isChecked());
        tap(settings, R.id.cell_service_phone);
        // Each tap is checked against the one intent it started, which nextStarted takes off the
        // queue.
        assertEquals(ChatActivity.class.getName(), nextStarted(settings));
        tap(settings, R.id.cell_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(settings));
        tap(settings, R.id.cell_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(settings));
    }

    @Test
    public void guest_hasNoBroadcastEntry_andIsSentToSignInForFeedback() throws Exception {
        SettingsActivity settings = openSettings();
        // Without sign-in no broadcast entry is shown.
        assertEquals(View.GONE, settings.findViewById(R.id.cell_broadcast).getVisibility());

        tap(settings, R.id.cell_feedback);
        // For a guest the feedback cell starts sign-in instead of FeedbackActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(settings));
    }
}
