/*
 * Runs the offline lecture check-in from start to end against an AppServer that is started for
 * each test and stopped after it. A signed-in buyer registers through the API, then moves from the
 * profile to my lectures, then the episode list, then the service cell, which opens
 * LectureServiceActivity for a result. XianxiaData on the server shows which QR code the screen
 * currently displays and acts as the desk scan, so the test can check that the code refreshes
 * every 30 s, that only the latest code scans, and that the success dialog leads to the bus and
 * seat. The second test opens the screen without registering. The service field is shared with
 * tearDown, which destroys the screen.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.feature.xianxia.activity.LectureServiceActivity;
import com.vallenix.android.uni.feature.xianxia.activity.RegisterInfoActivity;
import com.vallenix.truman.activity.LectureEpisodeListActivity;
import com.vallenix.truman.activity.LectureMyActivity;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AppServer;
import stubserver.XianxiaData;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.GsonHolder;
import unnamed.LectureRegisterNavigator;
import unnamed.RequestParams;
import unnamed.RxApi;

/** Offline lectures: checking in with the QR code, then the shuttle bus and seat. */
@RunWith(RobolectricTestRunner.class)
public class XianxiaTest {
    private AppServer server;
    /**
     * Kept in a field so tearDown can destroy the screen even when an assertion fails partway
     * through.
     */
    private ActivityController<LectureServiceActivity> service;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The screen going away stops its QR refresh and result poll.
        if (service != null) {
            service.pause().stop().destroy();
        }
        // Stopped after the screen is destroyed; setUp starts a fresh server for each test.
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000001 (1001), who bought the offline lecture 面试小班课 (103). */
    private Activity signedIn() {
        // Marks user 1001 as a buyer of lecture 103, so the lecture appears among my lectures.
        server.setPaid(1001, 103);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        // Sign-in completes asynchronously, so the test waits for the account before going on.
        waitFor(() -> AccountManager.getInstance().isLogin());
        return login;
    }

    private static void registerForTheLecture() throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("name", "王小明");
        form.addParam("gender", 1);
        form.addParam("phone", "13800000001");
        form.addParam("idNumber", "11010119900101123X");
        form.addParam("nation", "汉族");
        // Sends the registration form straight to the lecture's user_info endpoint instead of
        // through a screen, so the server counts the user as registered.
        RxApi.request(ApiUrls.build("/gwy/lectures/103/user_info"), form, JsonObject.class, true);
    }

    /** The lecture's episodes, opened from my lectures on the profile tab. */
    private static LectureEpisodeListActivity episodes(Activity login) throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(login, ProfileActivity.class)).setup().get();
        profile.findViewById(R.id.profile_my_lecture).performClick();
        // startNext returns the activity that the profile's click started.
        LectureMyActivity mine = (LectureMyActivity) startNext(profile);
        waitFor(() -> mine.findViewById(R.id.lecture_list) != null);
        ListView lectures = mine.findViewById(R.id.lecture_list);
        // Waits until rows have loaded (more than one), not just until the adapter is set.
        waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() > 1);
        // Builds each row fresh and clicks the swipe surface of the row titled 面试小班课, which starts
        // the episode list.
        for (int i = 0; i < lectures.getAdapter().getCount(); i++) {
            View row = lectures.getAdapter().getView(i, null, lectures);
            if (row instanceof MyLectureItemView && "面试小班课".contentEquals(((TextView) row.findViewById(R.id.lectureTitle)).getText())) {
                ((MyLectureItemView) row).getSwipeActionMenu().getSurfaceView().performClick();
            }
        }
        return (LectureEpisodeListActivity) startNext(mine);
    }

    private static View serviceCell(LectureEpisodeListActivity episodes) {
        ListView list = episodes.findViewById(R.id.episode_list_view);
        // Only rows whose adapter item is null are checked for the service cell. The cell counts
        // only once it shows 已报名, so this returns null until the registration is loaded, and
        // waitFor keeps trying.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getItem(i) == null
                    ? list.getAdapter().getView(i, null, list).findViewById(R.id.cell_lecture_service) : null;
            if (view != null && texts(view).contains("已报名")) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void checkIn_theQrRefreshesEvery30s_theDeskScansTheLatest_thenTheBusSeatShows() throws Exception {
        Activity login = signedIn();
        registerForTheLecture();
        LectureEpisodeListActivity episodes = episodes(login);
        View[] cell = new View[1];
        // The array lets the lambda keep the cell it found.
        waitFor(() -> (cell[0] = serviceCell(episodes)) != null);
        cell[0].performClick();
        ShadowActivity.IntentForResult opened = shadowOf(episodes).getNextStartedActivityForResult();
        // The cell must start the service screen for a result with request code 15, the code the
        // second test also passes to toLectureService.
        assertEquals(15, opened.requestCode);
        // Built from the recorded intent, because the shadow only records starts and does not
        // launch them.
        service = Robolectric.buildActivity(LectureServiceActivity.class, opened.intent).setup();
        LectureServiceActivity screen = service.get();
        XianxiaData desk = server.xianxiaData();
        waitFor(() -> screen.findViewById(R.id.register_qrcode_container).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) screen.findViewById(R.id.qr_code)).getDrawable());
        // The code the desk sees for user 1001 and lecture 103 right now.
        String first = desk.shownCode(1001, 103);

        // 30 s later a new code is shown; the old one no longer checks in.
        advance(30_000);
        // Waits until a code different from the first is shown; scanning the old code fails, and
        // scanning the new one succeeds.
        waitFor(() -> desk.shownCode(1001, 103) != null && !first.equals(desk.shownCode(1001, 103)));
        assertFalse(desk.scan(first));
        assertTrue(desk.scan(desk.shownCode(1001, 103)));

        // The poll learns it: the success dialog, the result for the lecture screen, no more codes.
        waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(LectureServiceActivity.RegisterSuccDialog.class.getName()) != null);
        // The screen sets RESULT_OK for the episode screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        advance(60_000);
        // A minute after check-in the desk sees no code, so the refresh has stopped.
        assertNull(desk.shownCode(1001, 103));

        LectureServiceActivity.RegisterSuccDialog dialog = (LectureServiceActivity.RegisterSuccDialog) screen
                .getSupportFragmentManager().findFragmentByTag(LectureServiceActivity.RegisterSuccDialog.class.getName());
        // The dialog's button opens the registration info screen.
        dialog.getDialog().findViewById(R.id.register_succ_goto).performClick();
        RegisterInfoActivity info = (RegisterInfoActivity) startNext(screen);
        TextView bus = info.findViewById(R.id.bus_number);
        waitFor(() -> bus.getText().length() > 0);
        // Bus and seat as the stub server's data gives them.
        assertEquals("3号车（京A12345）", bus.getText().toString());
        assertEquals("1", ((TextView) info.findViewById(R.id.seat_number)).getText().toString());
    }

    @Test
    public void checkIn_notRegistered_showsItUnavailable_andAsksForNoCode() throws Exception {
        Activity login = signedIn();
        // A lecture built directly, with no registration sent, so the server has no user info for
        // this user.
        Lecture lecture = GsonHolder.fromJson("{\"id\": 103, \"title\": \"面试小班课\"}", Lecture.class);
        LectureRegisterNavigator.toLectureService(login, "gwy", lecture, 7, 15);
        // The service screen is built from the intent toLectureService started on the login
        // activity.
        service = Robolectric.buildActivity(LectureServiceActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ImageView qr = service.get().findViewById(R.id.qr_code);
        waitFor(() -> qr.getDrawable() != null);
        // The QR view holds the unavailable image instead of a code.
        assertEquals(R.drawable.qrcode_register_unavailable, shadowOf(qr.getDrawable()).getCreatedFromResId());
        advance(30_000);
        // Even after 30 s no code has been shown for this user and lecture.
        assertNull(server.xianxiaData().shownCode(1001, 103));
    }
}
