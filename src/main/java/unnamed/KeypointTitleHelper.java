package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.uni.data.Keypoint;

/**
 * Texts about keypoints: the word the app uses for a keypoint ("考点") put into the strings that
 * name it, and a keypoint's title with its elective mark.
 */
public class KeypointTitleHelper {
    private static final String LABEL = "考点";
    private static final String OPTIONAL_MARK = "（选考）";

    /** The string resource formatted with the keypoint word, e.g. "以下%s的能力有变化". */
    public static String formatText(Context context, int resId) {
        return context.getString(resId, LABEL);
    }

    public static String getString(Context context, int resId) {
        return formatText(context, resId);
    }

    public static String format(Context context, int resId) {
        return formatText(context, resId);
    }

    public static String getText(Context context, int resId) {
        return formatText(context, resId);
    }

    public static String getLabel(Context context, int resId) {
        return formatText(context, resId);
    }

    /** A keypoint's name, marked when it is elective. */
    public static String formatName(Keypoint keypoint) {
        return mark(keypoint.getName(), keypoint.isOptional());
    }

    /** Shows a keypoint's name, marked when it is elective. */
    public static void setTitle(Context context, TextView view, String name, boolean optional) {
        view.setText(mark(name, optional));
    }

    private static String mark(String name, boolean optional) {
        return optional ? name + OPTIONAL_MARK : name;
    }
}
