package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the current theme to a view tree: every {@link ThemeAware} view in it that takes part
 * colours itself.
 */
public class ThemeHelper {

    public static void applyTheme(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ThemeAware && ((ThemeAware) view).isThemeEnable()) {
            ((ThemeAware) view).applyTheme();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        }
    }
}
