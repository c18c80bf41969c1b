/*
 * Groups the R values the feed's views need into nested classes named like R's own (id, layout,
 * drawable, styleable), so that a view can write FeedR.id.avatar where it would otherwise write
 * R.id.avatar.
 */
package unnamed;

import com.vallenix.android.it.R;

/**
 * The resources of the feed's views (ExpandableTextView, NotificationView), under the names those
 * views use; each field takes R's value.
 */
public final class FeedR {
    /**
     * The constructor is private because the class holds only constants and is never instantiated.
     */
    private FeedR() {
    }

    /**
     * Ids of the widgets inside the feed's views, such as the parts of a notification item and the
     * expandable text with its expand or collapse toggle.
     */
    public static final class id {
        public static final int top_divider = R.id.top_divider;
        public static final int avatar = R.id.avatar;
        public static final int official_sign = R.id.official_sign;
        public static final int user_name = R.id.user_name;
        public static final int notification_content = R.id.notification_content;
        public static final int notification_like = R.id.notification_like;
        public static final int time = R.id.time;
        public static final int target_content = R.id.target_content;
        public static final int expandable_text = R.id.expandable_text;
        public static final int expand_collapse = R.id.expand_collapse;
    }

    /**
     * Layouts that the expandable text view and the notification item are built from.
     */
    public static final class layout {
        public static final int feed_expandable_text_view = R.layout.feed_expandable_text_view;
        public static final int feed_view_notification_item = R.layout.feed_view_notification_item;
    }

    /**
     * The expand and collapse arrow drawables and the list item background.
     */
    public static final class drawable {
        public static final int feed_expand_arrow_blue = R.drawable.feed_expand_arrow_blue;
        public static final int feed_collapse_arrow_blue = R.drawable.feed_collapse_arrow_blue;
        public static final int list_item_bg = R.drawable.list_item_bg;
    }

    public static final class styleable {
        /**
         * The attribute array that is passed to obtainStyledAttributes when an ExpandableTextView
         * reads its XML attributes.
         */
        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
        /**
         * Each field from here down is an index into that array, not an attribute id: it is the
         * position where obtainStyledAttributes puts that attribute's value.
         */
        public static final int ExpandableTextView_maxCollapsedLines = R.styleable.ExpandableTextView_maxCollapsedLines;
        public static final int ExpandableTextView_animDuration = R.styleable.ExpandableTextView_animDuration;
        public static final int ExpandableTextView_contentTextSize = R.styleable.ExpandableTextView_contentTextSize;
        public static final int ExpandableTextView_contentLineSpacingMultiplier = R.styleable.ExpandableTextView_contentLineSpacingMultiplier;
        public static final int ExpandableTextView_contentTextColor = R.styleable.ExpandableTextView_contentTextColor;
        public static final int ExpandableTextView_expandDrawable = R.styleable.ExpandableTextView_expandDrawable;
        public static final int ExpandableTextView_collapseDrawable = R.styleable.ExpandableTextView_collapseDrawable;
        public static final int ExpandableTextView_DrawableAndTextGravity = R.styleable.ExpandableTextView_DrawableAndTextGravity;
        public static final int ExpandableTextView_expandText = R.styleable.ExpandableTextView_expandText;
        public static final int ExpandableTextView_collapseText = R.styleable.ExpandableTextView_collapseText;
        public static final int ExpandableTextView_expandCollapseTextColor = R.styleable.ExpandableTextView_expandCollapseTextColor;
    }
}
