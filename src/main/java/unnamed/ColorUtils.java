package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.vallenix.android.theme.ThemePlugin;

/**
 * Colours and resources under the current theme: at night a resource is swapped for its "_night"
 * variant where the app has one ({@link ThemePlugin}). Whether a view follows the theme is the
 * configuration's night mode.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Whether the night theme is on. */
    public static boolean isThemeEnabled(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightTheme(Context context) {
        return isThemeEnabled(context);
    }

    public static boolean isThemeColorEnabled(Context context) {
        return isThemeEnabled(context);
    }

    /** The resource to use under the current theme: its night variant at night, where there is one. */
    public static int getThemedResId(Context context, int resId) {
        return ThemePlugin.getInstance().resolve(context, resId);
    }

    public static int getColorResId(Context context, int colorRes) {
        return getThemedResId(context, colorRes);
    }

    public static int resolveDrawable(Context context, int drawableRes) {
        return getThemedResId(context, drawableRes);
    }

    public static int resolveStyle(Context context, int styleRes) {
        return getThemedResId(context, styleRes);
    }

    /** The colour value of the resource under the current theme. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, getThemedResId(context, colorRes));
    }

    /** The colour resource to use in the current theme (its night variant at night), e.g. for setBackgroundResource. */
    public static int getThemedColor(Context context, int colorRes) {
        return getThemedResId(context, colorRes);
    }

    public static int getThemeColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** Lets a theme-aware view apply the current theme again. */
    public static void apply(View view) {
        if (view instanceof ThemeAware) {
            ((ThemeAware) view).applyTheme();
        }
    }

    public static void refreshTheme(View view) {
        apply(view);
    }
}
