package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The font size chosen for question text (16, 19 or 22), kept in the app's preferences.
 */
public class FontSizeManager {
    private static final String PREFS = "font_size";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final int DEFAULT_FONT_SIZE = 16;
    private static final FontSizeManager INSTANCE = new FontSizeManager();

    public static FontSizeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getFontSize() {
        return prefs().getInt(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public void setFontSize(int fontSize) {
        prefs().edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    /** The size for plain text views, in sp: the chosen font size. */
    public int getTextSize() {
        return getFontSize();
    }
}
