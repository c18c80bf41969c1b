/*
 * Tests WelcomeActivity's launch paths against a stub AppServer, driving the clock in milliseconds
 * from a start time taken before launch. A signed-out launch waits on the splash, then goes to
 * sign-in, and signing in opens home. A signed-in launch with a refreshed advert counts down over
 * it before opening home; a background launch skips the advert. A launch that is not the task root
 * finishes at once. Whether home was started is read from the queued intent without removing it.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.advanceTo;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.portal.WelcomeActivity;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.AdLauncherManager;
import unnamed.AppSession;
import unnamed.GsonHolder;

/** The start: splash, advert, sign-in, home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    private static WelcomeActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so the splash timer is
        // already running when it returns.
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Whether the screen started home (/home) last. */
    private static boolean homeStarted(Activity from) {
        // peek leaves the intent queued, so homeStarted can be checked more than once against the
        // same activity.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void signedOut_splashWaitsOneSecond_thenSignInOpensHome() throws Exception {
        // Taken before launch, so every advanceTo offset below is measured from before the
        // activity was created.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = launch(launcherIntent());
        advanceTo(start, 999);
        // At 999 ms the splash has not started any screen yet.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        advanceTo(start, 1000);
        // By 1000 ms the splash has finished itself and queued the sign-in screen.
        assertTrue(welcome.isFinishing());
        Activity login = startNext(welcome);
        assertTrue(login instanceof LoginActivity);

        signIn(login, "13800000001", "pass1234");
        waitFor(AppSession.getInstance()::isLogin);
        waitFor(() -> homeStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void pausedDuringTheSplash_opensTheNextScreenOnce() {
        long start = SystemClock.uptimeMillis();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup();
        advanceTo(start, 500);
        // A pause and resume halfway through the splash must not schedule a second start.
        welcome.pause().resume();
        advanceTo(start, 3000);
        assertNotNull(shadowOf(welcome.get()).getNextStartedActivity());
        // The first get removes the one queued intent, so a second null shows only one screen was
        // opened.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void signIn_wrongPassword_showsTheServersMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "wrong");
        // The form is the first view under the content root, and its fifth child is the message
        // line. Both lookups depend on that layout.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        TextView message = (TextView) form.getChildAt(4);
        waitFor(() -> "手机号或密码错误".contentEquals(message.getText()));
        assertFalse(AppSession.getInstance().isLogin());
    }

    @Test
    public void signedIn_cachedAdvert_showsCountdown_thenHome() {
        // Signs in locally with a parsed user and a token, without going through the server.
        AccountManager.getInstance().login(GsonHolder.fromJson("{\"id\":1001}", User.class), "token");
        // refresh() must return true for the advert to be on hand when the welcome screen checks
        // for it.
        assertTrue(AdLauncherManager.getInstance().refresh());

        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = launch(launcherIntent());
        ImageView countDown = welcome.findViewById(R.id.welcome_count_down);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_advert).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_default).getVisibility());
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The countdown starts on the "2" drawable and switches to "1" at 1000 ms.
        assertEquals(R.drawable.welcome_count_down_2, shadowOf(countDown.getDrawable()).getCreatedFromResId());

        advanceTo(start, 1000);
        assertEquals(R.drawable.welcome_count_down_1, shadowOf(countDown.getDrawable()).getCreatedFromResId());
        advanceTo(start, 1999);
        assertFalse(homeStarted(welcome));
        // Home is not started at 1999 ms but has been by 2050, which leaves 50 ms of slack after
        // the two seconds.
        advanceTo(start, 2050);
        assertTrue(homeStarted(welcome));
    }

    @Test
    public void startedFromBackground_skipsTheAdvert() {
        AccountManager.getInstance().login(GsonHolder.fromJson("{\"id\":1001}", User.class), "token");
        assertTrue(AdLauncherManager.getInstance().refresh());

        long start = SystemClock.uptimeMillis();
        // The "reference" extra set to "background" hides the advert, so home follows after the
        // same one-second wait as the plain splash.
        WelcomeActivity welcome = launch(launcherIntent().putExtra("reference", "background"));
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_advert).getVisibility());
        advanceTo(start, 999);
        assertFalse(homeStarted(welcome));
        advanceTo(start, 1000);
        assertTrue(homeStarted(welcome));
    }

    @Test
    public void notTaskRoot_finishesAtOnce() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent());
        // isTaskRoot is set to false before create(), so onCreate already sees it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // 2000 ms is past both the one-second splash and the two-second advert, yet no screen is
        // started.
        advance(2000);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
