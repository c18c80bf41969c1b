package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Numbers for display (scores, prices, percentages) with at most two decimals and no trailing
 * zeros, e.g. 85.0 gives "85" and 19.905 gives "19.91"; also sets up pull-to-refresh containers
 * and fixes a view's width.
 */
public final class PercentFormatter {
    private PercentFormatter() {
    }

    public static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    /** Gives the container the classic header and hands its pulls to the handler. */
    public static void setupPullRefresh(Activity activity, PtrFrameLayout container, PtrHandler handler) {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        header.setLastUpdateTimeRelateObject(activity);
        container.setHeaderView(header);
        container.addPtrUIHandler(header);
        container.setPtrHandler(handler);
        container.disableWhenHorizontalMove(true);
    }

    public static void setupRefresh(Activity activity, PtrFrameLayout container, PtrHandler handler) {
        setupPullRefresh(activity, container, handler);
    }

    /** Sets the view's width in pixels. */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
