package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

/**
 * The themes the report charts are drawn for, and the chart colours of the current theme.
 */
public class ThemeRegistry {
    private static final ThemeRegistry INSTANCE = new ThemeRegistry();
    private static final int[] CHART_COLORS = {
            R.color.fb_chart_1, R.color.fb_chart_2, R.color.fb_chart_3, R.color.fb_chart_4
    };

    public static ThemeRegistry getInstance() {
        return INSTANCE;
    }

    public int[] getColors() {
        Context context = AppDelegate.getInstance();
        ThemePlugin plugin = ThemePlugin.getInstance();
        int[] colors = new int[CHART_COLORS.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(context, plugin.resolve(context, CHART_COLORS[i]));
        }
        return colors;
    }

    /** The themes (by {@link ThemePlugin.THEME} ordinal) that have chart colours. */
    public int[] getThemeIds() {
        ThemePlugin.THEME[] themes = ThemePlugin.THEME.values();
        int[] ids = new int[themes.length];
        for (int i = 0; i < themes.length; i++) {
            ids[i] = themes[i].ordinal();
        }
        return ids;
    }
}
