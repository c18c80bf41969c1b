/*
 * Runs a portrait camera screen that decodes QR codes with ZBar and acts on what it reads. The
 * camera is opened in onResume once the camera permission is granted, and released in onPause.
 * Each preview frame is rotated, cropped to the on-screen crop view and decoded. A decoded string
 * is first offered to the Router as a route or web link, then parsed as an exercise QR that opens
 * an exercise or its report. Errors and a 30 second scan timeout are shown as dialogs; their
 * button and cancel broadcasts close the screen.
 */
package com.vallenix.android.uni.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dtr.zbar.build.ZBarDecoder;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.scan.CameraPreview;
import com.vallenix.android.uni.scan.ExerciseQR;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.lang.reflect.Field;

import unnamed.AccountManager;
import unnamed.CourseManager;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.QrParseException;
import unnamed.Logger;
import unnamed.ToastUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.AppConfig2;
import unnamed.ExerciseDataProvider;
import unnamed.CameraManager;
import unnamed.Navigator;
import unnamed.QuizTipHelper;

/**
 * 扫描二维码页面
 *
 */
public class CaptureActivity extends BaseCourseActivity {

    private CameraPreview cameraPreview;
    private Camera camera;

    private View scanLineView;
    private FrameLayout previewContainer;
    private RelativeLayout rootContainer;
    private View cropView;
    /**
     * Stays null until the first preview frame computes it from the current view layout.
     */
    private Rect cropRect = null;
    private CameraManager cameraManager;
    private Handler handler;
    private int courseId;

    private boolean reportOpened = false;
    /**
     * Shared by the autofocus loop and the scan handlers: once false, no further autofocus request
     * is issued.
     */
    private boolean scanning = true;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    /**
     * Timeout state for checkScanTimeout: 0 means no failed frame has been seen yet, a positive
     * value is the time of the first failed frame, and -1 means the failure dialog has already
     * been shown.
     */
    protected long firstMissTime = 0;

    /**
     * Together with autoFocusCallback this forms a loop: each finished autofocus schedules this
     * runnable one second later, and it requests another autofocus only while scanning is true.
     */
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The intent extra defaults to 0 when absent; a value from saved state replaces it.
        courseId = getIntent().getIntExtra("course_id", 0);
        Logger.info("scan", "courseId: " + courseId);
        if (bundle != null) {
            if (bundle.containsKey("course_id")) {
                courseId = bundle.getInt("course_id");
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("course_id", courseId);
    }

    protected void initViews() {
        handler = new Handler();
        previewContainer = (FrameLayout) findViewById(R.id.capture_preview);
        rootContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLineView = findViewById(R.id.capture_scan_line);
        titleBar.setCallback(new TitleBar.Callback() {
            @Override
            public void onRightClick() {
                Navigator.toScanHelp(CaptureActivity.this, getCourseId(), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanLineAnimation();
        // The camera is opened here, after the permission check, so it is reopened on each return
        // to the screen after onPause has released it.
        requestCameraPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanLineAnimation();
        releaseCamera();
    }

    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks for.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Treats an empty result array as a denial: the user sees a toast and the screen
            // closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils2.show(getString(R.string.open_camera_failed));
                finish();
            }
        }
    }

    private void openCamera() {
        // Keeps a second call from opening the device again while a camera is still held.
        if (camera != null) {
            return;
        }
        cameraManager = new CameraManager(this);
        try {
            cameraManager.openDriver();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils2.show(R.string.open_camera_failed);
            finish();
            return;
        }
        camera = cameraManager.getCamera();
        scanning = true;
        cameraPreview = new CameraPreview(this, camera,
                previewCallback, autoFocusCallback);
        previewContainer.addView(cameraPreview);
    }

    private void releaseCamera() {
        // Cleared first so that a pending autofocus runnable will not call into a camera that is
        // being released.
        scanning = false;
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
        if (camera != null) {
            // The frame callback is detached before the preview stops, so no more frames reach the
            // decoder.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startScanLineAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLineView.startAnimation(animation);
    }

    private void stopScanLineAnimation() {
        scanLineView.clearAnimation();
    }

    protected void handleScanResult(String code) {
        // Stops frames before acting on the code, so only one result is handled per scan.
        scanning = false;
        camera.setPreviewCallback(null);
        camera.stopPreview();

        boolean success = tryOpenUrl(code);
        // The exercise parser only runs when the Router did not take the code. When neither
        // succeeds, the activity stays open behind the error dialog that handleExerciseQr showed.
        success = success ? success : handleExerciseQr(code);
        if (success) {
            finish();
        }
    }

    private boolean tryOpenUrl(String code) {
        // consider it's uri code
        boolean consume = Router.getInstance().route(getActivity(), code);
        // open it with browser.
        if (!consume && (code.startsWith("http://") || code.startsWith("https://"))) {
            Router.getInstance().route(getActivity(), new RouteRequest.Builder().path("/browser")
                    .addParam("url", code)
                    .build());
            consume = true;
        }
        return consume;
    }

    /**
     * Returns true only after navigating to an exercise or its report. Every other outcome shows a
     * dialog and returns false: a decode failure, a version above 2, an unsupported QR, another
     * user's id or a course that is not downloaded.
     */
    private boolean handleExerciseQr(String code) {
        ExerciseQR qr;
        try {
            qr = ExerciseQR.decodeBase64(code);
            Logger.debug(this, "qr = " + qr);
        } catch (QrParseException e) {
            Logger.error(this, e);
            showQrErrorDialog(R.string.qr_error_desc_app);
            return false;
        }

        if (qr.version > 2) {
            mContextDelegate.showDialog(ScanQrVersionErrorDialog.class);
        } else if (!QuizTipHelper.isSupportedQr(qr)) {
            showQrErrorDialog(R.string.qr_error_desc_app);
        } else {
            boolean courseDownloaded =  isCourseDownloaded(qr.courseId);

            if (qr.userId != AccountManager.getInstance().getUserId()) {
                showQrErrorDialog(R.string.qr_error_desc_user);
            } else if (!courseDownloaded) {
                showQrErrorDialog(R.string.qr_error_desc_course);
            } else {
                ExerciseReport report = null;
                try {
                    // A failed lookup is logged and handled like a missing report, so the user is
                    // sent to the exercise itself.
                    report = ExerciseDataProvider.getInstance().getExerciseReport(qr.courseId, qr.exerciseId);
                } catch (Exception e) {
                    Logger.error(this, e);
                }
                if (report != null) {
                    Navigator.toExerciseReport(getActivity(), qr.courseId, qr.exerciseId, false);
                } else {
                    Navigator.toExercise(getActivity(), qr.courseId, qr.exerciseId);
                }
                reportOpened = true;
                return true;
            }
        }
        return false;
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // rotate the frame by 90 degrees to match the portrait layout
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    rotatedData[size.height * x + size.height - y - 1] = data[x + y * size.width];
                }
            }
            // Swaps the dimensions so that width and height describe the rotated portrait frame.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;

            // Computed again on every frame, because it reads the current on-screen position of
            // the crop view.
            computeCropRect();
            ZBarDecoder decoder = new ZBarDecoder();
            String result = decoder.decodeCrop(rotatedData, size.width, size.height,
                    cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            if (!TextUtils.isEmpty(result)) {
                handleScanResult(result);
            } else {
                // Frames with no decoded result drive the timeout.
                checkScanTimeout();
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Posted whether or not focusing succeeded, so the loop keeps running at a one second
            // interval.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    protected void checkScanTimeout() {
        // Once the failure dialog has been shown, no more timeout checks run.
        if (firstMissTime == -1) {
            return;
        }
        long now = System.currentTimeMillis();
        if (firstMissTime == 0) {
            firstMissTime = now;
        } else if (now - firstMissTime > getScanTimeoutMillis()) {
            showScanFailedDialog();
        }
    }

    private void showScanFailedDialog() {
        mContextDelegate.showDialog(ScanFailedDialog.class);
        firstMissTime = -1;
    }

    private long getScanTimeoutMillis() {
        return 30 * 1000;
    }

    private void computeCropRect() {
        // Resolution x and y are swapped because the frame has been rotated to portrait.
        int canvasWidth = cameraManager.getCameraResolution().y;
        int canvasHeight = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int left = location[0];
        // The window location includes the status bar, so its height is subtracted to get the
        // view's position inside the root container.
        int top = location[1] - getStatusBarHeight();
        int width = cropView.getWidth();
        int height = cropView.getHeight();
        int screenWidth = rootContainer.getWidth();
        int screenHeight = rootContainer.getHeight();
        // Scales each screen coordinate into frame pixels. For example, a crop left of 180 on a
        // 1080 wide container with a 720 wide canvas gives 180*720/1080 = 120.
        int cropLeft = left * canvasWidth / screenWidth;
        int cropTop = top * canvasHeight / screenHeight;
        int cropWidth = width * canvasWidth / screenWidth;
        int cropHeight = height * canvasHeight / screenHeight;
        cropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the system status_bar_height dimension id by reflection. On any exception it
            // logs the error and returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        return result;
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .register("DIALOG_BUTTON_CLICKED", this)
                .register("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Both dialog broadcasts arrive here. The version dialog's button starts an app upgrade
        // and closes the screen, the QR error dialog's button closes it, and any dialog cancel
        // closes it.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper inteHepler = new BroadcastIntentHelper(intent);
            if (inteHepler.matches(this, ScanQrVersionErrorDialog.class)) {
                AppConfig2.getInstance().upgradeApp(this);
                finish();
            } else if (inteHepler.matches(this, ScanQrErrorDialog.class)) {
                finish();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            finish();
        }
        super.onBroadcast(intent);
    }


    private boolean isCourseDownloaded(int courseId) {
        // A course counts as downloaded when CourseManager returns a course for its id.
        return CourseManager.getInstance().getCourse(courseId) != null;
    }

    private void showQrErrorDialog(int resId) {
        String message = getString(resId);
        // The message text is passed as an argument, so one dialog class can show the user, course
        // and app error texts.
        mContextDelegate.showDialog(ScanQrErrorDialog.class,
                ScanQrErrorDialog.createArguments(message));
    }

    /**
     * Shown after the scan timeout, with a retry button label.
     */
    public static class ScanFailedDialog extends AlertDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getRetryLabel();
        }

        protected String getRetryLabel() {
            return getString(R.string.scan_retry);
        }

        protected String getMessageText() {
            return getString(R.string.tip_scan_qr_failed);
        }
    }

    /**
     * Shown for QR versions above 2. Its button is handled in onBroadcast, which upgrades the app
     * and finishes.
     */
    public static class ScanQrVersionErrorDialog extends AlertDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getUpgradeLabel();
        }

        protected String getUpgradeLabel() {
            return getString(R.string.qr_error_version_upgrade);
        }

        protected String getMessageText() {
            return getString(R.string.qr_error_desc_version);
        }
    }

    public static class ScanQrErrorDialog extends AlertDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeLabel();
        }

        /**
         * An empty or null text leaves out the "message" key, so getMessageText then returns null.
         */
        public static Bundle createArguments(String text) {
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(text)) {
                args.putString("message", text);
            }
            return args;
        }

        protected String getNegativeLabel() {
            // Returns null for the negative button label.
            return null;
        }

        protected String getMessageText() {
            return getArguments().getString("message");
        }
    }
}
