/*
 * A single instance holds a ThemeConfig, which reads and writes the theme's enum name under one
 * key of a private preferences file. Each call fetches the preferences afresh, and nothing is
 * cached here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.theme.ThemePlugin;

/**
 * Keeps the chosen day/night theme in the app's preferences.
 */
public class ThemeManager {
    /**
     * Created once, when the class loads; getInstance always returns this object.
     */
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final ThemeConfig themeConfig = new ThemeConfig();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** The stored theme; day until another is chosen. */
    public static class ThemeConfig {
        private static final String PREFS = "theme";
        private static final String KEY_THEME = "theme";

        private SharedPreferences prefs() {
            return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        public ThemePlugin.THEME getTheme() {
            // Day is the default when no theme has been stored yet.
            String name = prefs().getString(KEY_THEME, ThemePlugin.THEME.DAY.name());
            try {
                return ThemePlugin.THEME.valueOf(name);
            } catch (IllegalArgumentException e) {
                // A stored name that matches no THEME constant falls back to day instead of
                // throwing.
                return ThemePlugin.THEME.DAY;
            }
        }

        public void setTheme(ThemePlugin.THEME theme) {
            // apply() writes to disk in the background, but getTheme sees the new name at once
            // from the in-memory preferences.
            prefs().edit().putString(KEY_THEME, theme.name()).apply();
        }
    }
}
