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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import unnamed.AccountManager;

/**
 * The account screen (12.3), opened from the profile tab's header: the avatar from the gallery
 * goes to the clipper, the nickname, password, phone, address and logistics routes, and signing
 * out leads to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** The routes the router found no screen for, in order. */
    private static List<String> loggedRoutes() {
        List<String> routes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Router")) {
            routes.add(item.msg.replace("no screen for route ", ""));
        }
        return routes;
    }

    @Test
    public void account_routesItsEntries_andSignsOut() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        waitFor(() -> profile.findViewById(R.id.account_container) != null);
        profile.findViewById(R.id.account_container).performClick();
        assertEquals(300, shadowOf(profile).peekNextStartedActivityForResult().requestCode);
        Activity account = startNext(profile);
        assertTrue(account instanceof AccountActivity);
        int before = loggedRoutes().size();

        // The avatar: the gallery's picked image goes on to the clipper.
        tap(account, R.id.account_vallenix_avatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(1).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/avatar.jpg")));

        tap(account, R.id.account_item_nick);
        tap(account, R.id.account_item_pwd);
        tap(account, R.id.account_item_phone_number);
        tap(account, R.id.account_address);
        tap(account, R.id.cell_account_logistics);
        List<String> routes = loggedRoutes().subList(before, loggedRoutes().size());
        assertEquals("/avatar/clip", routes.get(0));
        assertEquals("/account/nick/edit", routes.get(1));
        assertEquals("/account/password/reset", routes.get(2));
        assertEquals("/account/phone/verification?phone=13800000001&from=page.account", routes.get(3));
        assertEquals("/address", routes.get(4));
        assertEquals("/logistics", routes.get(5));

        tap(account, R.id.account_logout);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }
}
