package unnamed;

import com.vallenix.android.theme.ThemePlugin;

/**
 * Something that follows the day/night theme: it colours its own views in {@link #applyTheme()}
 * when {@link #isThemeEnable()} says it takes part, as it does unless it says otherwise.
 */
public interface ThemeAware {

    void applyTheme();

    default boolean isThemeEnable() {
        return true;
    }

    /** The app's theme plugin, which gives the colours of the current theme. */
    default ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
