/*
 * Walks from a signed-in profile through settings into the feedback screen and checks its send
 * rules in order. An empty text is refused, 501 characters are refused as over the limit, and then
 * an image picked through a faked picker result is uploaded and sent with the text, after which
 * the screen finishes. Each refusal is read from the latest toast, so every check must follow the
 * tap it belongs to.
 */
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;
import unnamed.AccountManager;

/**
 * Feedback, opened from settings: an empty or too long text is refused, an image picked is
 * uploaded and the feedback sent with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void feedback_refusesAnEmptyText_andSendsTextWithAnImage() throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The settings button may not exist yet when setup returns, so it is polled for.
        waitFor(() -> profile.findViewById(R.id.settings_btn) != null);
        profile.findViewById(R.id.settings_btn).performClick();
        Activity settings = startNext(profile);
        tap(settings, R.id.cell_feedback);
        Activity feedback = startNext(settings);

        tap(feedback, R.id.btn_feedback);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        EditText text = feedback.findViewById(R.id.edit_feedback);
        // 501 copies of one character, one past the 500 that the toast names.
        text.setText(new String(new char[501]).replace('\0', '字'));
        tap(feedback, R.id.btn_feedback);
        assertEquals("反馈内容不能超过500字", ShadowToast.getTextOfLatestToast());

        File image = File.createTempFile("feedback", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8×8 PNG written to a temp file gives the picker result a real image to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(feedback, R.id.btn_select_photo);
        // No picker actually runs; its intent is used only to answer the request with the temp
        // file's URI.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        LinearLayout images = feedback.findViewById(R.id.container_image);
        assertEquals(1, images.getChildCount());
        UploadImageView uploaded = (UploadImageView) images.getChildAt(0);
        // The upload finishes asynchronously, so the send button is checked only after it.
        waitFor(uploaded::isUploaded);
        assertTrue(feedback.findViewById(R.id.btn_feedback).isEnabled());

        text.setText("练习页面偶尔卡顿");
        tap(feedback, R.id.btn_feedback);
        waitFor(() -> "反馈已提交，谢谢".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // A non-empty id shows the upload left an image id on the view for the feedback to carry.
        assertFalse(uploaded.getImageId().isEmpty());
    }
}
