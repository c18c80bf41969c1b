package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of the profile's BlockItem (label, icon) and SwitchProfileItem (label, checked,
 * divider), from R.
 */
public final class ViewStyleables {
    private ViewStyleables() {
    }

    public static final class styleable {
        public static final int[] BlockItem = R.styleable.BlockItem;
        public static final int[] SwitchProfileItem = R.styleable.SwitchProfileItem;
    }
}
