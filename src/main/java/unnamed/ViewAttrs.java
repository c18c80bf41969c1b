package unnamed;

import com.vallenix.android.it.R;

/**
 * The attributes of the report axis (grid and axis colours) and of the chapter answer card (title
 * height, background and colour), from R.
 */
public final class ViewAttrs {
    private ViewAttrs() {
    }

    public static final class styleable {
        public static final int[] ReportImageAxis = R.styleable.ReportImageAxis;
    }

    public static final class Styleable {
        public static final int[] ChapterAnswerCard = R.styleable.ChapterAnswerCard;
    }
}
