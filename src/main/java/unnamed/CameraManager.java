package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * The scanner's camera: opens the back camera with the preview size nearest the screen's shape
 * (the camera's landscape frame turned to portrait).
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    private Point cameraResolution;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the camera; a device without a usable back camera is an IOException. */
    public void openDriver() throws IOException {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera not available", e);
        }
        if (camera == null) {
            throw new IOException("no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        float screenRatio = (float) Math.max(screen.widthPixels, screen.heightPixels)
                / Math.max(1, Math.min(screen.widthPixels, screen.heightPixels));
        Camera.Size best = null;
        if (parameters.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || Math.abs((float) size.width / size.height - screenRatio)
                        < Math.abs((float) best.width / best.height - screenRatio)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        Camera.Size preview = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(preview.width, preview.height);
    }

    public Camera getCamera() {
        return camera;
    }

    /** The preview frame's size as the camera gives it (x its width, y its height). */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
