package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of the user report's stat items (label, unit), from R.
 */
public final class UniAttrs {
    private UniAttrs() {
    }

    public static final class Styleable {
        public static final int[] ReportStatItem = R.styleable.ReportStatItem;
    }
}
