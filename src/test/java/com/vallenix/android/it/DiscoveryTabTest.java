/*
 * Opens the discovery tab's screen against the stub server, as a signed-in user or as a guest, and
 * checks what it shows and which screen its avatars start. Notifications seeded for a user id
 * before sign-in make the unread dot visible once the server answers. The signIn helper returns
 * only after both the account and the favorite quizzes are loaded, so the screen opened next sees
 * the user's exams. Clicks do not start screens here; the tests read the intents queued on the
 * activity's shadow, in click order.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.moment.homepage.HomePageActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.FavoriteQuizManager;

/**
 * The discovery tab's shell: its app bar, the unread-notification dot from the server, the avatar
 * (the user's community page, or sign-in for a guest) and the pager of feed pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Waits for two things: login alone is not enough, because the interest entry's visibility
     * depends on the favorites having loaded.
     */
    private static void signIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, phone, password);
        waitFor(() -> AccountManager.getInstance().isLogin());
        waitFor(() -> FavoriteQuizManager.getInstance().getFavoriteQuizzes() != null);
    }

    /** The tab's screen, started with the intent home's tab host gives it. */
    private static ActivityController<DiscoveryActivity> openDiscovery() {
        // An explicit intent with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class);
        return Robolectric.buildActivity(DiscoveryActivity.class, intent).setup();
    }

    @Test
    public void discovery_showsAvatarAndUnreadDot_avatarOpensTheCommunityPage() {
        // The notification is for user 1001, whom this phone number signs in as, as the userId
        // check further down confirms.
        server.addNotification(1001, "有人赞了你的帖子");
        signIn("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery().get();

        // The dot appears only after the server's unread answer arrives, so it is waited for
        // rather than asserted.
        waitFor(() -> discovery.findViewById(R.id.notification_entry).getVisibility() == View.VISIBLE);
        ImageView avatar = discovery.findViewById(R.id.avatar);
        // The drawable becomes a BitmapDrawable only once the avatar image has loaded.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) discovery.findViewById(R.id.tab_avatar)).getDrawable() instanceof BitmapDrawable);
        // The user follows exams, so the interest entry is hidden; the pager holds the articles and
        // the posts pages.
        assertEquals(View.GONE, discovery.findViewById(R.id.interest_entry).getVisibility());
        assertEquals(2, ((ViewPager) discovery.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Both avatars open the user's community page (/moment/home/1001).
        avatar.performClick();
        discovery.findViewById(R.id.tab_avatar).performClick();
        // The two clicks queued two starts, which are consumed in order here.
        for (int i = 0; i < 2; i++) {
            Intent page = shadowOf(discovery).getNextStartedActivity();
            assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("1001", page.getStringExtra("userId"));
        }

    }

    @Test
    public void unreadDot_isAskedAgainOnEveryResume_andAFailureHidesIt() {
        // The notification is seeded for user 1002, the account this test signs in.
        server.addNotification(1002, "有人回复了你");
        signIn("13800000002", "abc12345");
        ActivityController<DiscoveryActivity> controller = openDiscovery();
        View dot = controller.get().findViewById(R.id.notification_entry);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // Signed out meanwhile: the server refuses (401) and the dot goes.
        AccountManager.getInstance().logout();
        // Pause then resume makes the screen ask the server again; after logout the request fails,
        // and the dot is hidden.
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void guest_avatarAsksToSignIn_andTheInterestEntryShows() {
        // No sign-in, so the screen opens as a guest.
        DiscoveryActivity discovery = openDiscovery().get();
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.interest_entry).getVisibility());

        discovery.findViewById(R.id.avatar).performClick();
        Intent signIn = shadowOf(discovery).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The extra is the string "false", not a boolean.
        assertEquals("false", signIn.getStringExtra("touristable"));
    }
}
