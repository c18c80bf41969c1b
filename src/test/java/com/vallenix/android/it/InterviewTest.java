/*
 * Drives the interview training camp against a stub server with Robolectric. A signed-in user
 * opens the camp from home's menu, and the live tab's rows and taps are checked. Joining a class
 * opens its episode list, and the weekly enrolment grid is tested with a seat taken meanwhile over
 * raw HTTP and with the week's enrolment limit. A Screens helper keeps the activities it opens so
 * tearDown can close them before the server stops. The helpers read state straight from the pager
 * adapter, list adapters, the grid's child views and the fragment manager.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.tapMenu;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.uni.feature.interviewTraining.activity.InterviewTrainingCampActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.LiveListActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.AppServer;
import unnamed.InterviewPagerAdapter;

/** The interview training camp: live and replay tabs, joining a live class, the weekly enrolment. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
    /**
     * A new server for each test; its host is also what enrollAs posts to directly.
     */
    private AppServer server;
    /**
     * Keeps the activities opened through it, so closeAll can finish them in tearDown.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Activities are closed before the server they load from is stopped.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** 小红 (teacher recruitment) opens the camp from home's menu and waits for its live tab. */
    private InterviewTrainingCampActivity openCamp() throws Exception {
        HomeActivity home = screens.openHome("13800000002", "abc12345");
        tapMenu(home, "面试训练营");
        InterviewTrainingCampActivity camp = (InterviewTrainingCampActivity) screens.startNext(home);
        // tab returns null until the pager adapter has made page 0 and its view, so the null check
        // must come before the count; the live tab is expected to hold three rows.
        waitFor(() -> tab(camp, 0) != null && tab(camp, 0).getAdapter().getCount() == 3);
        return camp;
    }

    /** The list of the camp's tab (0 live, 1 replays), null until made. */
    private static ListView tab(Activity camp, int position) {
        ViewPager pager = camp.findViewById(R.id.interview_list_container);
        InterviewPagerAdapter adapter = (InterviewPagerAdapter) pager.getAdapter();
        // getPage is called twice, once to test for null and once to take the page's view; a page
        // whose view isn't made yet also gives null.
        View page = adapter == null || adapter.getPage(position) == null ? null : adapter.getPage(position).getView();
        return page == null ? null : page.findViewById(R.id.base_list_view);
    }

    private static String row(ListView list, int position) {
        // The row is built afresh by the adapter with no recycled view, and its texts are joined,
        // so it works whether or not the row is on screen.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The week's grid cell of a row (time of day) and a column (Monday 0). */
    private static View cell(Activity enroll, int row, int col) {
        ViewGroup rows = enroll.findViewById(R.id.live_info_container);
        // Grid rows sit at the even child indexes of the container, so row 1 is child 2 and odd
        // children are skipped. With a child count at or below 2*row, e.g. 2 for row 1, the row
        // isn't built yet and null is returned, which lets waitFor poll on it.
        return rows.getChildCount() <= 2 * row ? null : ((ViewGroup) rows.getChildAt(2 * row)).getChildAt(col);
    }

    private static String cellText(Activity enroll, int row, int col) {
        View cell = cell(enroll, row, col);
        // The left_num label holds the cell's state text, a seat count or a full or enrolled
        // label.
        return cell == null ? null : ((TextView) cell.findViewById(R.id.left_num)).getText().toString();
    }

    private static Dialog confirmDialog(Activity activity) {
        // The dialog fragment is found by a tag equal to EnrollConfirmDialog's class name; it is
        // null until that dialog has been added.
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(WeeklyInterviewEnrollActivity.EnrollConfirmDialog.class.getName());
        return fragment == null ? null : fragment.getDialog();
    }

    /** Taps a cell and confirms the dialog it asks. */
    private static void enroll(Activity enroll, int row, int col) {
        cell(enroll, row, col).performClick();
        // The lookup is repeated on each check because the fragment may not exist yet when the
        // click returns; only a showing dialog has a positive button to press.
        waitFor(() -> confirmDialog(enroll) != null && confirmDialog(enroll).isShowing());
        ((AlertDialog) confirmDialog(enroll)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The view of this id in one of the list's rows, or null. */
    private static <T extends View> T rowWith(ListView list, int id) {
        // Every row is built through the adapter and searched, and the first one holding a view of
        // this id wins; the adapter check in the loop condition makes a list with no adapter give
        // null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            T view = list.getAdapter().getView(i, null, list).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Another user's request: signs in through the server and posts to the path, giving the answer. */
    private String enrollAs(String phone, String password, String path) throws Exception {
        // Runs outside the app, straight against the stub server, so the app's own session isn't
        // touched.
        HttpURLConnection login = (HttpURLConnection) new URL("http://" + server.getHost() + "/account/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("phone=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // The \A delimiter reads the whole body as one token, and the regex keeps only the token
        // field's value; a body with no token field matches nothing and comes back unchanged from
        // replaceAll.
        String token = new Scanner(login.getInputStream(), "UTF-8").useDelimiter("\\A").next()
                .replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + server.getHost() + path).openConnection();
        post.setRequestMethod("POST");
        // The token goes in as the sess cookie; the POST carries an empty body, and closing the
        // stream sends it.
        post.setRequestProperty("Cookie", "sess=" + token);
        post.setDoOutput(true);
        post.getOutputStream().close();
        // The raw answer is returned so the caller can check its code field.
        return new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void camp_liveAndReplayTabs_joiningALiveClassEnrolsAndShowsItsEpisodesWithThePcCode() throws Exception {
        InterviewTrainingCampActivity camp = openCamp();
        assertEquals("已有135人报名", ((TextView) camp.findViewById(R.id.interview_training_enrolled_number)).getText().toString());
        ListView live = tab(camp, 0);
        assertTrue(row(live, 0), row(live, 0).contains("结构化面试直播课") && row(live, 0).contains("报名参加"));
        assertTrue(row(live, 1), row(live, 1).contains("直播已满员"));
        assertTrue(row(live, 2), row(live, 2).contains("等待直播"));
        // performItemClick with a null view uses the index as position and id; row 1 is the full
        // class, which only toasts and starts nothing.
        live.performItemClick(null, 1, 1);
        assertEquals("直播已满员", ShadowToast.getTextOfLatestToast());

        // A seat is left: the tap enrols, then the class's live list opens with its PC code.
        live.performItemClick(null, 0, 0);
        // Enrolment goes through the server first, so the live list's activity is started only
        // after that answer.
        waitFor(() -> shadowOf(camp).peekNextStartedActivity() != null);
        LiveListActivity episodes = (LiveListActivity) screens.startNext(camp);
        ListView list = episodes.findViewById(R.id.episode_list_view);
        // Two header rows are awaited: the one with the PC code and the one holding the current
        // live list, itself a nested ListView.
        waitFor(() -> rowWith(list, R.id.pc_code) != null && rowWith(list, R.id.episode_curr_live_list) != null);
        ListView current = rowWith(list, R.id.episode_curr_live_list);
        assertEquals("结构化面试直播课", ((Episode) current.getAdapter().getItem(0)).getTitle());
        // The PC code is checked only for being six digits, not for a fixed value.
        assertTrue(((TextView) rowWith(list, R.id.pc_code)).getText().toString().matches("\\d{6}"));

        ((ViewPager) camp.findViewById(R.id.interview_list_container)).setCurrentItem(1);
        // Page 1 is made by the pager only after switching to it, so tab(camp, 1) stays null until
        // then.
        waitFor(() -> tab(camp, 1) != null && tab(camp, 1).getAdapter().getCount() == 1);
        assertTrue(row(tab(camp, 1), 0).contains("试讲技巧精讲"));
    }

    @Test
    public void weeklyEnrolment_fullClassesAndTheServersFullAnswer_thenTheWeeksLimit() throws Exception {
        InterviewTrainingCampActivity camp = openCamp();
        camp.findViewById(R.id.func_enroll).performClick();
        Activity enroll = screens.startNext(camp);
        // Cells are (row, column) with row the time of day and column the weekday from Monday 0,
        // so (0, 2) is Wednesday's first slot and (1, 5) Saturday's second; waiting on the first
        // cell's text means the grid has loaded.
        waitFor(() -> "7名".equals(cellText(enroll, 0, 0)));
        assertEquals("已满", cellText(enroll, 0, 2));
        // A full cell gets no click listener, so tapping it can't open the confirm dialog.
        assertFalse(cell(enroll, 0, 2).hasOnClickListeners());
        assertEquals("1名", cellText(enroll, 1, 5));

        // 小明 takes Saturday's last seat meanwhile: the server answers "full" and the cell says so.
        assertTrue(enrollAs("13800000001", "pass1234", "/jszp/interview/daily/24/enroll").contains("\"code\":1"));
        // The grid still shows one seat here, since the other user's enrolment bypassed the app;
        // the refusal only arrives when the app posts its own enrolment.
        enroll(enroll, 1, 5);
        waitFor(() -> "本场名额已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已满", cellText(enroll, 1, 5));

        // Two enrolments a week: after Monday and Friday, Sunday is refused without asking.
        enroll(enroll, 0, 0);
        waitFor(() -> "已报名".equals(cellText(enroll, 0, 0)));
        enroll(enroll, 0, 4);
        waitFor(() -> "已报名".equals(cellText(enroll, 0, 4)));
        // Two enrolments leave zero allowed for the week.
        assertEquals("可报名0次", ((TextView) enroll.findViewById(R.id.available_enroll_count)).getText().toString());
        cell(enroll, 0, 6).performClick();
        waitFor(() -> "报名次数已满".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog fragment was added, so the refusal came before asking.
        assertNull(confirmDialog(enroll));
    }
}
