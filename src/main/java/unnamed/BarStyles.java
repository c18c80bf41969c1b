package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of BarItem (icon, label, clickable, icon padding, in that order), from R.
 */
public final class BarStyles {
    private BarStyles() {
    }

    public static final class Styleable {
        public static final int[] BarItem = R.styleable.BarItem;
    }
}
