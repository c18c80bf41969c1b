package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of the report's stat items (label, unit), from R.
 */
public final class ReportR {
    private ReportR() {
    }

    public static final class styleable {
        public static final int[] ReportStatItem = R.styleable.ReportStatItem;
    }
}
