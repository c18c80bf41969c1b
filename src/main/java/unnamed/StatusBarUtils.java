/*
 * Sets status-bar window flags and decor-view visibility bits: content drawn under a transparent
 * bar, a solid bar colour, and the light-bar bit that picks dark or light icons. Four methods act
 * on the window, and every other public method hands on to one of them. Visibility bits are ORed
 * into, or masked out of, what the decor view already holds, so one call keeps the bits the others
 * set.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks: content drawn beneath a transparent bar, the bar's colour, and dark or light
 * icons.
 */
public class StatusBarUtils {

    /** Lays the content out beneath a transparent status bar. */
    public static void setTransparent(Window window) {
        // A translucent status bar would draw the system's own scrim over the transparent colour
        // set below, so the flag is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window draws the status bar's background, and so a colour set on it, only with this
        // flag on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content run under the bar, and LAYOUT_STABLE keeps the insets
        // fixed as system bars show or hide; the current bits are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucent(Window window) {
        setTransparent(window);
    }

    public static void enableTranslucentStatus(Window window) {
        setTransparent(window);
    }

    public static void setTransparentStatusBar(Window window) {
        setTransparent(window);
    }

    public static void setImmersive(Window window) {
        setTransparent(window);
    }

    public static void setStatusBarColor(Window window, int color) {
        // As in setTransparent, the colour is drawn only with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /** Dark icons, for a light bar. */
    public static void setLightMode(Window window) {
        View decor = window.getDecorView();
        // Only the light-bar bit is added; any layout bits from setTransparent stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusBar(Window window) {
        setLightMode(window);
    }

    public static void setDarkIcons(Window window) {
        setLightMode(window);
    }

    /** Light icons, for a dark or see-through bar. */
    public static void setLightIcons(Window window) {
        View decor = window.getDecorView();
        // Masking out just the light-bar bit returns the icons to light and leaves every other bit
        // as it was.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
