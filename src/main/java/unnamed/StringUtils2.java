package unnamed;

import android.graphics.Paint;

/**
 * String checks (empty, blank) and shortening text to a width.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * The text as drawn at this text size, cut with "…" so that it fits the width; one em is kept
     * for the "…". Text that fits is returned whole.
     */
    public static String truncateToWidth(String text, float width, float textSize) {
        if (text == null) {
            return "";
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        if (paint.measureText(text) <= width) {
            return text;
        }
        float room = width - textSize;
        int end = text.length();
        while (end > 0 && paint.measureText(text, 0, end) > room) {
            end--;
        }
        return text.substring(0, end) + "…";
    }
}
