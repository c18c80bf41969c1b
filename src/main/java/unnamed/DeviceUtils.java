package unnamed;

import android.os.Build;

/**
 * What the device can do.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Hardware-accelerated drawing exists from Android 3.0 (API 11) on. */
    public static boolean supportsHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHardwareAccelerated() {
        return supportsHardwareAcceleration();
    }
}
