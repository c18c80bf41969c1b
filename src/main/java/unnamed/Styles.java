package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of InputLabelView (its label text), from R.
 */
public final class Styles {
    private Styles() {
    }

    public static final class Attrs {
        public static final int[] InputLabel = R.styleable.InputLabel;
    }
}
