package unnamed;

import android.content.res.Resources;

/**
 * Fixed sizes of the question and report views, in pixels of this screen.
 */
public final class Dimens {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** The default kind of the home panels. */
    public static final int DEFAULT_SIZE = 0;
    public static final int ITEM_PADDING = dp(15);
    public static final int LIST_ITEM_PADDING = dp(15);
    public static final int PANEL_PADDING = dp(15);
    public static final int DEFAULT_MARGIN = dp(15);
    public static final int PADDING_HORIZONTAL = dp(15);
    public static final int PADDING_VERTICAL = dp(10);
    public static final int SECTION_HEADER_HEIGHT = dp(40);
    public static final int SECTION_PADDING = dp(10);
    public static final int SECTION_CELL_MARGIN = dp(10);
    public static final int verticalPadding = dp(8);
    public static final int itemMargin = dp(10);
    /** The height of the system status bar. */
    public static final int statusBarHeight = statusBarHeight();

    private Dimens() {
    }

    private static int dp(int dp) {
        return Math.round(dp * DENSITY);
    }

    private static int statusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : dp(24);
    }
}
