package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advanceTo;
import static com.vallenix.android.it.AppTestSupport.record;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.vallenix.android.uni.activity.portal.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.AppServer;
import unnamed.AppSession;

/**
 * The start (mvn -Prun test): the server stand-in, then the app from its launcher through sign-in
 * into home, each screen's texts and picture written under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("run.out", "target/run"));
        AppServer server = AppTestSupport.startServer();
        try {
            long start = SystemClock.uptimeMillis();
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            record(welcome, out, "01-welcome");
            advanceTo(start, 1000);
            Activity login = AppTestSupport.startNext(welcome);
            record(login, out, "02-login");
            AppTestSupport.signIn(login, "13800000001", "pass1234");
            AppTestSupport.waitFor(AppSession.getInstance()::isLogin);
            AppTestSupport.waitFor(() -> login.isFinishing() || ShadowLog.getLogsForTag("Router").size() > 0);
            if (Shadows.shadowOf(login).peekNextStartedActivity() != null) {
                record(AppTestSupport.startNext(login), out, "03-home");
            } else {
                Files.write(new File(out, "03-home.txt").toPath(),
                        "/home has no screen yet: the Router logged it and the sign-in screen stays.\n"
                                .getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            server.stop();
        }
    }
}
