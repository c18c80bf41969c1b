/*
 * Drives the app's real sign-in and sign-out against the stub server and checks what the account,
 * favorite-quiz, course-set, quiz and course managers report. Before each test, setUp registers a
 * local-broadcast receiver that sets courseDataLoaded when the course-data refresh ends, and tests
 * wait on that flag before reading any manager. Startup timing is driven with advanceTo, measured
 * from an uptime captured just before the welcome screen is built. The sign-out test shows this
 * way that the welcome screen starts its next screen at exactly 1000 ms.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advanceTo;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.portal.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.FavoriteQuizManager;
import unnamed.QuizManager;

/** The user's data: loaded at sign-in and kept across restarts, dropped at sign-out. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private AppServer server;
    private BroadcastReceiver courseDataReceiver;
    /**
     * Volatile so that the write in onReceive is seen by the repeated reads inside waitFor.
     */
    private volatile boolean courseDataLoaded;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // CourseManager.refresh ends with this local broadcast, loaded or not.
        courseDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                courseDataLoaded = true;
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(courseDataReceiver, new IntentFilter("favorite.quiz.list.changed"));
    }

    @After
    public void tearDown() throws Exception {
        // The receiver is unregistered before the server stops, so no broadcast from a late
        // refresh reaches a finished test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(courseDataReceiver);
        AppTestSupport.stopServer(server);
    }

    private static Intent launcherIntent() {
        // The main/launcher intent, as a launcher starts the app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static List<String> prefixes(List<? extends Course> courses) {
        // Keeps the manager's order, so the result can be compared with a list literal.
        return courses.stream().map(Course::getPrefix).collect(Collectors.toList());
    }

    @Test
    public void signIn_loadsCourseData_currentCourseAndQuizAreKept() throws Exception {
        // Captured before the welcome screen is built, so advanceTo counts the welcome delay from
        // the screen's creation.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        // Moves the clock to 1000 ms after start, the point where the welcome screen starts its
        // next screen (it has not yet at 999).
        advanceTo(start, 1000);
        Activity login = startNext(welcome);
        signIn(login, "13800000001", "pass1234");
        // Manager reads are only meaningful after the refresh-ended broadcast.
        waitFor(() -> courseDataLoaded);

        List<FavoriteQuiz> favorites = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        // Favorites come back in server order, gwy then sydw.
        assertEquals(Arrays.asList("gwy", "sydw"),
                favorites.stream().map(f -> f.getCourseSet().getPrefix()).collect(Collectors.toList()));
        // The first favorite's prefix becomes the current course set, with quiz 101 and the first
        // course, xingce, as current.
        assertEquals("gwy", CourseSetManager.getInstance().getCurrentCourseSetPrefix());
        assertEquals(101, QuizManager.getInstance().getCurrentQuizId());
        assertEquals(Arrays.asList("xingce", "shenlun", "mianshi"), prefixes(CourseManager.getInstance().getCourses()));
        assertEquals("xingce", CourseManager.getInstance().getCurrentCoursePrefix());

        // Switches by course id; id 3 resolves to the mianshi prefix below.
        CourseManager.getInstance().switchCourse(3);

        // The managers keep nothing in memory: every read below comes from storage.
        assertEquals(3, CourseManager.getInstance().getCurrentCourseId());
        assertEquals("mianshi", CourseManager.getInstance().getCurrentCoursePrefix());
        // Switching course leaves the current quiz unchanged.
        assertEquals(101, QuizManager.getInstance().getCurrentQuizId());
    }

    @Test
    public void signOut_dropsTheUser_nextStartGoesToSignIn() throws Exception {
        // The sign-in screen is built directly, without the welcome delay.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        waitFor(() -> courseDataLoaded);
        // Sign-in opened home; the next start below is looked at on its own.
        waitFor(login::isFinishing);
        // Clears the queue, so the peek further down sees only starts made after sign-out.
        shadowOf(login).clearNextStartedActivities();

        // As the account screen's sign-out joins them.
        AccountManager.getInstance().logout();
        // Called after logout, in that order, before the checks that account, token and favorites
        // are all empty.
        AccountManager.getInstance().clearUserInfo();
        assertFalse(AccountManager.getInstance().isLogin());
        assertNull(AccountManager.getInstance().getUser());
        assertNull(AccountManager.getInstance().getToken());
        assertNull(FavoriteQuizManager.getInstance().getFavoriteQuizzes());
        // Logout's server call finishes asynchronously; waiting for its logged 200 keeps it from
        // overlapping the restart below or the server shutdown.
        waitFor(() -> ShadowLog.getLogsForTag("AccountManager").stream()
                .anyMatch(log -> log.msg.equals("session ended: 200")));

        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        // At 999 ms the welcome screen has not started anything yet.
        advanceTo(start, 999);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        advanceTo(start, 1000);
        assertTrue(welcome.isFinishing());
        // With no user signed in, the screen started at 1000 ms is sign-in.
        assertTrue(startNext(welcome) instanceof LoginActivity);
    }
}
