package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

/**
 * Text with a colour, a text style or a picture set on it, or on a range [start, end) of it.
 */
public final class SpannableUtils {
    private SpannableUtils() {
    }

    /** The text with the colour resource on [start, end). */
    public static SpannableString applyColor(Context context, String text, int colorRes, int start, int end) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** The whole text in the colour resource. */
    public static SpannableString coloredText(Context context, String text, int colorRes) {
        return applyColor(context, text, colorRes, 0, text.length());
    }

    /** The text with the style resource's text appearance on [start, end). */
    public static SpannableString applyTextAppearance(Context context, String text, int styleRes, int start, int end) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new TextAppearanceSpan(context, styleRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** The whole text in the style resource's text appearance. */
    public static SpannableString styledText(Context context, String text, int styleRes) {
        return applyTextAppearance(context, text, styleRes, 0, text.length());
    }

    /** A one-character text showing the drawable resource. */
    public static SpannableString getImageText(Context context, int drawableRes) {
        SpannableString result = new SpannableString(" ");
        result.setSpan(new ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
