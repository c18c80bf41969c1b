/*
 * Shared spacing and padding sizes and a selection color, computed once at class load.
 */
package unnamed;

import android.graphics.Color;

public class UbbConstants {
    public static final int ITEM_SPACING = ToastUtils2.dp2px(3);

    public static final int ITEM_PADDING = ToastUtils2.dp2px(3);

    public static final int SELECTED_COLOR = Color.parseColor("#FF8700");
}
