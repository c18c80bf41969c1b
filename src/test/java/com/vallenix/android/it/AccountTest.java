/*
 * Runs the account screen end to end under Robolectric against the stub server, started and
 * stopped around each test. The long test signs in, opens account from the profile header and goes
 * through the avatar pick and clip, nickname, password, phone, address, logistics and sign-out,
 * checking each change where the app shows it again. The short test checks that a wrong old
 * password keeps the password form open with its error. Most forms are filled by child position
 * through submit and fill.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.openAccount;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.activity.profile.LogisticsActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.AvatarLoader;

/**
 * The account screen, opened from the profile tab's header: the avatar from the gallery
 * clipped, the nickname, password and phone changed through the account service, the address
 * saved, the logistics entry, and signing out leads to sign-in.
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

    /** Types the values into a stand-in form's fields and taps its button; answers its message line. */
    private static TextView submit(Activity form, String... values) {
        // Child 0 of the content view is the form's column: its child 0 is skipped, children 1 to
        // n take the values, the next child is the button and the one after it the message line.
        // With two values, children 1 and 2 are filled, child 3 is tapped and child 4 is returned.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < values.length; i++) {
            ((TextView) fields.getChildAt(i + 1)).setText(values[i]);
        }
        fields.getChildAt(values.length + 1).performClick();
        return (TextView) fields.getChildAt(values.length + 2);
    }

    /** As {@link #submit}, then waits for the form to close. */
    private static void fill(Activity form, String... values) {
        submit(form, values);
        // A refused form stays open, so waitFor times out after ten seconds and fails the test.
        waitFor(form::isFinishing);
    }

    /** The colour in the middle of the image a view shows. */
    private static int center(ImageView view) {
        // The cast holds only while the view shows a BitmapDrawable, which the callers wait for
        // first.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void account_changesAvatarNickPasswordPhoneAndAddress_andSignsOut() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ActivityController<ProfileActivity> profileScreen = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ProfileActivity profile = profileScreen.get();
        waitFor(() -> profile.findViewById(R.id.account_container) != null);
        profile.findViewById(R.id.account_container).performClick();
        // This test never passes account's result back to the profile; it refreshes the profile by
        // pausing and resuming it instead.
        assertEquals(300, shadowOf(profile).peekNextStartedActivityForResult().requestCode);
        Activity account = startNext(profile);
        assertTrue(account instanceof AccountActivity);

        // The avatar: the gallery's picked image is clipped to its middle square, stored and handed
        // back; the profile tab shows the new one in place of the one it showed.
        ImageView header = profile.findViewById(R.id.avatar);
        // The header must hold its first bitmap before the change, so the later red check shows a
        // replaced image, not a first load.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable);
        tap(account, R.id.account_vallenix_avatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 of the sheet is taken as the gallery choice, which the ACTION_PICK check below
        // confirms.
        rows.getChildAt(1).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A red 400 by 300 image: its middle square is 300 by 300, and the avatar handed back
            // is 200 by 200.
            Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.RED);
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the picked file's uri makes account start the clip screen for a result,
        // whose intent is kept so it can be answered later.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clipIntent = shadowOf(account).peekNextStartedActivityForResult().intent;
        Activity clip = startNext(account);
        clip.findViewById(R.id.avatar_clip_done).performClick();
        waitFor(clip::isFinishing);
        shadowOf(account).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        Bitmap avatar = shadowOf(account).getResultIntent().getParcelableExtra("clip.avatar");
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // The stored avatar is checked as well as the returned bitmap: its pixel at (18, 18) must
        // be red.
        assertEquals(Color.RED, AvatarLoader.getInstance().loadAvatar(36).getPixel(18, 18));
        // Pausing and resuming makes the profile load the header again; the wait lasts until its
        // centre is red.
        profileScreen.pause().resume();
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable && Color.RED == center(header));
        // The 头像 row shows it whole: square, within the row.
        View row = account.findViewById(R.id.account_vallenix_avatar);
        ImageView icon = row.findViewById(R.id.profile_item_desc_icon);
        // Lets pending layout run, so the icon's bounds are real when they are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(icon.getWidth(), icon.getHeight());
        assertTrue(icon.getTop() >= 0 && icon.getBottom() <= row.getHeight());

        // The nickname, shown back on the profile tab.
        tap(account, R.id.account_item_nick);
        fill(startNext(account), "小明同学");
        profileScreen.pause().resume();
        // texts gathers every visible text, so the wait ends once any view on the profile shows
        // the new nickname.
        waitFor(() -> AppTestSupport.texts(profile.getWindow().getDecorView()).contains("小明同学"));

        // The password, then the phone number behind it.
        tap(account, R.id.account_item_pwd);
        // Old password, then new; the phone change below is confirmed with the new one, so this
        // order is needed.
        fill(startNext(account), "pass1234", "newpass99");
        tap(account, R.id.account_item_phone_number);
        Activity verification = startNext(account);
        // The phone change asks for the password first, on a screen that itself starts the number
        // form.
        fill(verification, "newpass99");
        fill(startNext(verification), "13900000009");
        // AccountManager's user name follows the new number.
        assertEquals("13900000009", AccountManager.getInstance().getUserName());

        // The address, saved and shown back.
        tap(account, R.id.account_address);
        Activity address = startNext(account);
        ((TextView) address.findViewById(R.id.address_name)).setText("小明");
        ((TextView) address.findViewById(R.id.address_phone)).setText("13900000009");
        ((TextView) address.findViewById(R.id.address_detail)).setText("北京市海淀区1号");
        address.findViewById(R.id.address_save).performClick();
        waitFor(address::isFinishing);
        tap(account, R.id.account_address);
        Activity again = startNext(account);
        // A fresh address screen must load the saved detail back.
        waitFor(() -> "北京市海淀区1号".contentEquals(((TextView) again.findViewById(R.id.address_detail)).getText()));

        tap(account, R.id.cell_account_logistics);
        assertEquals(LogisticsActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears the login, starts sign-in and finishes account, all before tap
        // returns.
        tap(account, R.id.account_logout);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }

    @Test
    public void passwordChange_refusesAWrongOldPassword() throws Exception {
        Activity account = openAccount();
        tap(account, R.id.account_item_pwd);
        Activity reset = startNext(account);
        // submit rather than fill, because the form has to stay open; the message line is watched
        // for the error text.
        TextView message = submit(reset, "wrong", "newpass99");
        waitFor(() -> "原密码错误".contentEquals(message.getText()));
        assertFalse(reset.isFinishing());
    }
}
