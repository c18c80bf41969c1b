package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of SectionItemCell (title, subtitle, arrow, divider, top margin), from R.
 */
public final class ResourceTable {
    private ResourceTable() {
    }

    public static final class Styleables {
        public static final int[] SectionItemCell = R.styleable.SectionItemCell;
    }
}
