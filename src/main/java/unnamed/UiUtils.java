/*
 * Static shortcuts that forward each call unchanged to ToastUtils2 or PercentFormatter, so screens
 * reach toasts, dp conversion, number formatting and pull-to-refresh through one class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The paper and mock-exam screens' names for helpers of {@link ToastUtils2} and
 * {@link PercentFormatter}.
 */
public final class UiUtils {
    /**
     * Private so this holder of static forwarders is never instantiated.
     */
    private UiUtils() {
    }

    public static void toast(CharSequence text) {
        ToastUtils2.toast(text);
    }

    public static void toast(Context context, CharSequence text) {
        ToastUtils2.toast(context, text);
    }

    /**
     * Converts density-independent pixels to pixels as ToastUtils2 does.
     */
    public static int dp2px(int dp) {
        return ToastUtils2.dp2px(dp);
    }

    public static String formatNumber(double value) {
        return PercentFormatter.formatNumber(value);
    }

    public static void setupPullRefresh(Activity activity, PtrFrameLayout container, PtrHandler handler) {
        PercentFormatter.setupPullRefresh(activity, container, handler);
    }
}
