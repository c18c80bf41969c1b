/*
 * Checks how the data layer reports failure. Each test runs against a stub server started before
 * it and stopped after it. The cases are an error status reaching an API callback, a stopped
 * server surfacing as NetworkException, and a non-JSON body surfacing as DecodeResponseException.
 * The last case is a sign-in with a session the server does not know: the refresh still ends, but
 * favorites, the current course set and courses stay unloaded. Asynchronous results are passed out
 * through one-element arrays, which anonymous classes and lambdas can write although they only
 * capture effectively final locals.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseSet;
import com.vallenix.android.uni.activity.portal.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.DecodeResponseException;
import unnamed.FavoriteQuizManager;
import unnamed.GsonHolder;
import unnamed.NetworkException;
import unnamed.RequestParams;
import unnamed.RxApi;

/** The failures the data layer rests on: error status, unreachable server, undecodable body, stale session. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerErrorTest {
    /**
     * Started fresh for each test; the stopped-server test stops it early, and tearDown still
     * hands it to stopServer.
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

    /** GET /{prefix}/quizzes/{id}: one quiz. */
    private static class QuizApi extends BaseApi<Quiz> {
        /**
         * The path is built from prefix and id, so ("gwy", 999) requests "/gwy/quizzes/999" with
         * the empty form parameters.
         */
        QuizApi(String prefix, int id) {
            super(ApiUrls.build("/" + prefix + "/quizzes/" + id), RequestParams.EMPTY_FORM_INSTANCE);
        }

        @Override
        protected Object decodeResponse(String body) {
            // Gson turns the body into a Quiz; this runs only for a response that gets as far as
            // decoding.
            return GsonHolder.fromJson(body, Quiz.class);
        }
    }

    @Test
    public void errorStatus_reachesOnFailedWithStatusAndMessage() {
        // A real activity is built and set up because call takes it as the context to run in.
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The values -1, null and false mean the matching callback has not run yet.
        final int[] status = {-1};
        final String[] message = {null};
        final boolean[] finished = {false};
        QuizApi api = new QuizApi("gwy", 999);
        api.setCallback(new ApiCallback<Quiz>() {
            @Override
            public void onSuccess(Quiz result) {
                // Decoding an unknown quiz means the error status was not reported, so the test
                // fails at once.
                fail("unknown quiz decoded: " + result);
            }

            @Override
            public void onFailed(int statusCode, String text) {
                status[0] = statusCode;
                message[0] = text;
            }

            @Override
            public void onFinish() {
                // The test waits on this flag only, so the assertions below rely on onFailed
                // having run before onFinish.
                finished[0] = true;
            }
        });
        api.call(screen);
        waitFor(() -> finished[0]);
        // Quiz 999 is not on the stub server, so its 404 and its message text must arrive
        // unchanged in onFailed.
        assertEquals(404, status[0]);
        assertEquals("没有这个考试", message[0]);
    }

    @Test
    public void serverStopped_givesNetworkException() {
        // With the server stopped, the refresh cannot connect; tearDown calls stopServer again
        // afterwards.
        server.stop();
        // The refresh runs on the test thread, so its exception reaches assertThrows directly.
        assertThrows(NetworkException.class, () -> FavoriteQuizManager.getInstance().refresh());
    }

    @Test
    public void bodyNotJson_givesDecodeResponseException() {
        // This path serves a body that is not JSON, so decoding it as a CourseSet must fail with
        // the decode exception rather than return null.
        assertThrows(DecodeResponseException.class,
                () -> RxApi.get(ApiUrls.build("/images/advert.png"), null, CourseSet.class));
    }

    @Test
    public void unknownSession_courseDataNotLoaded_refreshStillEnds() {
        final boolean[] ended = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended[0] = true;
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The refresh sends this local broadcast when it ends, whether or not anything loaded, so
        // the test can wait for it.
        broadcasts.registerReceiver(receiver, new IntentFilter("favorite.quiz.list.changed"));
        try {
            // User 1001 signs in with a session token the server does not recognise, which starts
            // the refresh whose requests are then refused.
            AccountManager.getInstance().login(GsonHolder.fromJson("{\"id\":1001}", User.class), "no-such-session");
            waitFor(() -> ended[0]);
        } finally {
            // Unregistering in finally keeps the receiver from outliving the test if waitFor times
            // out.
            broadcasts.unregisterReceiver(receiver);
        }
        // After the refused refresh, all three managers still report nothing loaded.
        assertNull(FavoriteQuizManager.getInstance().getFavoriteQuizzes());
        assertNull(CourseSetManager.getInstance().getCurrentCourseSet());
        assertNull(CourseManager.getInstance().getCourses());
    }
}
