/*
 * Runs the QR scanning flow end to end. setUp registers one back-facing camera, grants the camera
 * permission and signs in; tearDown closes every screen and clears the camera list before stopping
 * the stub server. openScanner goes through the profile tab's scan button, passing the first-time
 * guide when it appears. show drives the preview surface by hand and feeds the scanner's camera a
 * single synthetic frame drawn from a ZXing-encoded QR code. exerciseCode builds the Base64 JSON
 * payload whose user and version the scanner checks; the tests assert where a code leads, or the
 * dialog text when it is refused.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.activity.scan.CaptureActivity;
import com.vallenix.android.uni.activity.scan.ScanHelpActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.RxApi;

/**
 * Scanning a QR code from the profile tab's scan button: Robolectric's camera is the device,
 * showing frames that hold a code, and ZXing decodes them through the ZBar stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private AppServer server;
    /**
     * Every screen started through it is closed together by closeAll in tearDown.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing, so the scanner finds a back camera on the Robolectric
        // device.
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front, so opening the scanner does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity login = screens.login("13800000001", "pass1234");
        waitFor(login::isFinishing);
        // The login finishes once sign-in succeeds; whatever it started is cleared so that later
        // reads of started intents do not pick it up.
        shadowOf(login).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        // ShadowCamera keeps its camera list statically, so it is cleared here for the next test.
        ShadowCamera.clearCameraInfo();
        AppTestSupport.stopServer(server);
    }

    /** The scanner as the profile tab's scan button opens it: through the guide the first time. */
    private CaptureActivity openScanner() throws Exception {
        Activity profile = screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        waitFor(() -> profile.findViewById(R.id.scan_qrcode_btn) != null);
        profile.findViewById(R.id.scan_qrcode_btn).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        // The guide appears only on the first open; later opens start the scanner directly, so
        // both branches end with the scanner's intent.
        if (next.getComponent().getClassName().equals(ScanHelpActivity.class.getName())) {
            Activity help = screens.start(next);
            help.findViewById(R.id.btn_scan_help).performClick();
            next = shadowOf(help).getNextStartedActivity();
        }
        return (CaptureActivity) screens.start(next);
    }

    /** The camera shows a frame (NV21, the code in its middle) once its preview surface is there. */
    private static void show(CaptureActivity scanner, String code) throws Exception {
        // The scanner's SurfaceView is the first child of its preview container.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.capture_preview)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates the surface itself, so the callbacks are called by hand:
        // created first, then changed to the view's size. They are iterated over a copy so the
        // loop cannot fail if a callback changes the holder's list while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
        // The scanner's own private camera is read out, because the frame must reach the preview
        // callback registered on that camera.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Half of the shorter preview side, so the code fits with a margin: a 640×480 preview
        // gives a 240-pixel square.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luma plane followed by interleaved chroma at quarter size,
        // 3/2 bytes per pixel in all: 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to 0xff, which makes the luma plane white as the code's background;
        // only luma bytes are drawn on below.
        java.util.Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - side) / 2;
        // These values centre the square: for 640×480 with side 240, left is 200 and top is 120.
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // A dark module becomes luma 0 at row top+y, column left+x of the luma plane.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Runs what the decode posted to the main thread, such as a started screen or a dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String exerciseCode(int userId, int exerciseId, int version) {
        String json = String.format("{\"version\":%d,\"type\":1,\"courseId\":1,\"userId\":%d,\"exerciseId\":%d}",
                version, userId, exerciseId);
        // NO_WRAP keeps the Base64 on one line with no trailing newline, so the QR code carries
        // exactly the encoded JSON.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void anExerciseCode_opensTheExercise_andOnceHandedInItsReport() throws Exception {
        JsonObject exercise = RxApi.request(ApiUrls.build("/courses/1/exercises"),
                CreateExerciseApi.CreateExerciseForm.genPaperForm(1), JsonObject.class, true);
        int id = exercise.get("id").getAsInt();
        // Uses the signed-in user and version 1, the two fields the refusal test varies.
        String code = exerciseCode(AccountManager.getInstance().getUserId(), id, 1);

        CaptureActivity scanner = openScanner();
        show(scanner, code);
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("exerciseId", 0));
        // The scanner ends after it hands the code on, so the second scan below needs a new
        // scanner.
        assertTrue(scanner.isFinishing());

        // Submitting an empty answer list hands in the exercise; after that, the same code leads
        // to the report instead of the exercise.
        RxApi.request(ApiUrls.build("/courses/1/exercises/" + id + "/submit"), new JsonArray().toString(), JsonObject.class);
        CaptureActivity again = openScanner();
        show(again, code);
        opened = shadowOf(again).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), opened.getComponent().getClassName());
        // Here the id comes as a string extra, unlike the int extra the question screen gets;
        // getIntExtra would return 0.
        assertEquals(String.valueOf(id), opened.getStringExtra("exerciseId"));
    }

    @Test
    public void codesOfAnotherUser_ofANewerVersion_orNotTheAppsOwn_areRefused() throws Exception {
        int me = AccountManager.getInstance().getUserId();
        // Each case holds the scanned text and the exact dialog message expected: another user's
        // id, version 3, and text that is not the app's encoded JSON.
        String[][] cases = {
                {exerciseCode(me + 1, 7, 1), "这不是你的练习，无法打开"},
                {exerciseCode(me, 7, 3), "当前版本过低，无法识别该二维码"},
                {"hello", "无法识别的二维码"},
        };
        for (String[] scan : cases) {
            // A new scanner for each case; only the first open goes through the guide.
            CaptureActivity scanner = openScanner();
            show(scanner, scan[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(scan[1], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // A refused code starts no screen; it only shows the dialog.
            assertNull(shadowOf(scanner).getNextStartedActivity());
            // Dismissed so the dialog does not stay over the next case's scanner.
            dialog.dismiss();
        }
    }
}
