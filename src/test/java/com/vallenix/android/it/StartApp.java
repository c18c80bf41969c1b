/*
 * Runs the whole app once under Robolectric with native graphics and records each screen's texts
 * and picture. It starts the AppServer, launches the welcome screen as the launcher would, moves
 * on to login and signs in. It then follows the started activity into the tabbed home and clicks
 * each tab in turn. The server is stopped in the finally block even if a step fails.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advanceTo;
import static com.vallenix.android.it.AppTestSupport.record;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;

import com.vallenix.android.uni.activity.portal.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.AppServer;
import unnamed.AppSession;

/**
 * The start (mvn -Prun test): the server stand-in, then the app from its launcher through sign-in
 * into home and each of its tabs, each screen's texts and picture written under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Lets the screen's loads from the server stand-in finish (half a second of real work). */
    private static void settle() {
        // The wait is measured in real wall-clock time, not on the scheduler's clock, so
        // background loads get half a second of actual work before advance(1100) is applied.
        long end = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        AppTestSupport.advance(1100);
    }

    @Test
    public void start() throws Exception {
        // The run.out system property overrides the output directory; without it, records go under
        // target/run relative to the working directory.
        File out = new File(System.getProperty("run.out", "target/run"));
        AppServer server = AppTestSupport.startServer();
        try {
            // Uptime is taken before the welcome screen is built, so advanceTo(start, 1000) counts
            // from launch rather than from after the first record.
            long start = SystemClock.uptimeMillis();
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            record(welcome, out, "01-welcome");
            advanceTo(start, 1000);
            Activity login = AppTestSupport.startNext(welcome);
            record(login, out, "02-login");
            AppTestSupport.signIn(login, "13800000001", "pass1234");
            AppTestSupport.waitFor(AppSession.getInstance()::isLogin);
            // Sign-in alone is not enough: this also waits until the login screen has queued its
            // next activity before that activity is started.
            AppTestSupport.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
            TabActivity home = (TabActivity) AppTestSupport.startNext(login);
            settle();
            record(home, out, "03-home");
            // The order of tabs must match the TabWidget's children, because index i is clicked
            // and recorded under tabs[i]; for example, index 2 gives 04-tab-discovery.
            String[] tabs = {"exercise", "lecture", "discovery", "profile"};
            for (int i = 0; i < tabs.length; i++) {
                home.getTabWidget().getChildAt(i).performClick();
                settle();
                record(home, out, "04-tab-" + tabs[i]);
            }
        } finally {
            server.stop();
        }
    }
}
