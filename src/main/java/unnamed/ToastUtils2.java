package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;

/**
 * Small UI helpers: toasts, dp to pixels, showing and hiding views, a text tip shown in place of a
 * container's content (empty list, load error), text sizes and a click animation.
 */
public final class ToastUtils2 {
    private static final String TIP_TAG = "ToastUtils2.tip";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Swallows the clicks of a view that is switched off. */
    public static final View.OnClickListener disabledClickListener = v -> { };

    private ToastUtils2() {
    }

    // Toasts

    /** Shows the text as a short toast; callable from any thread. */
    public static void toast(Context context, CharSequence text) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> SingleToast.makeSingleToast(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void toast(CharSequence text) {
        toast(AppDelegate.getInstance(), text);
    }

    public static void toast(int resId) {
        toast(AppDelegate.getInstance().getString(resId));
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void show(CharSequence text) {
        toast(text);
    }

    public static void show(int resId) {
        toast(resId);
    }

    public static void show(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showText(CharSequence text) {
        toast(text);
    }

    public static void showToast(CharSequence text) {
        toast(text);
    }

    public static void showToast(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showRes(int resId) {
        toast(resId);
    }

    // Sizes

    /** Density-independent pixels to pixels. */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static int dp(int dp) {
        return dp2px(dp);
    }

    public static int toPx(int dp) {
        return dp2px(dp);
    }

    // Visibility

    /** Shows a view; nothing for no view (e.g. a panel not made yet). */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    /** Removes the current activity's fragment with this tag, playing the exit animation. */
    public static void hide(String fragmentTag, int exitAnim) {
        FbActivity activity = AppSession.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            manager.beginTransaction().setCustomAnimations(0, exitAnim).remove(fragment).commitAllowingStateLoss();
        }
    }

    // Tips in containers

    /**
     * Shows the text in the middle of the container. With hideOthers the container's other
     * children are hidden until {@link #hideTip} brings them back.
     */
    public static void showTip(ViewGroup container, CharSequence text, boolean hideOthers) {
        TextView tip = container.findViewWithTag(TIP_TAG);
        if (tip == null) {
            tip = new TextView(container.getContext());
            tip.setTag(TIP_TAG);
            tip.setGravity(Gravity.CENTER);
            tip.setTextSize(15);
            tip.setTextColor(container.getResources().getColor(R.color.tip_text));
            int padding = dp2px(20);
            tip.setPadding(padding, padding, padding, padding);
            container.addView(tip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tip.setText(text);
        tip.setVisibility(View.VISIBLE);
        if (hideOthers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child != tip && child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.GONE);
                    child.setTag(R.id.tip_hidden_child, Boolean.TRUE);
                }
            }
        }
    }

    public static void showTip(ViewGroup container, CharSequence text) {
        showTip(container, text, true);
    }

    /** Removes the container's tip and shows again the children it hid. */
    public static void hideTip(ViewGroup container) {
        View tip = container.findViewWithTag(TIP_TAG);
        if (tip != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag(R.id.tip_hidden_child) != null) {
                child.setTag(R.id.tip_hidden_child, null);
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void toast(LinearLayout container, CharSequence text, boolean hideOthers) {
        showTip(container, text, hideOthers);
    }

    public static void showHint(ViewGroup container, CharSequence text, boolean hideOthers) {
        showTip(container, text, hideOthers);
    }

    public static void show(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    public static void showEmpty(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    public static void showEmptyView(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    public static void showEmptyTip(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    public static void showError(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    public static void showMessage(ViewGroup container, CharSequence text) {
        showTip(container, text);
    }

    /** Hides the list and shows the text in its wrapper. */
    public static void showEmpty(ViewGroup wrapper, View list, CharSequence text) {
        list.setVisibility(View.GONE);
        showTip(wrapper, text);
    }

    /** Removes the wrapper's tip and shows the list. */
    public static void showList(ViewGroup wrapper, View list) {
        hideTip(wrapper);
        list.setVisibility(View.VISIBLE);
    }

    public static void hideEmpty(ViewGroup container) {
        hideTip(container);
    }

    public static void hideEmptyView(ViewGroup container) {
        hideTip(container);
    }

    public static void hideEmptyTip(ViewGroup container) {
        hideTip(container);
    }

    public static void refreshContainer(ViewGroup container) {
        hideTip(container);
    }

    // Text

    /**
     * Sets the text size: a dimension resource id (such as R.dimen.text_normal) gives that
     * dimension, any other value is a size in sp.
     */
    public static void setTextSize(TextView view, int size) {
        if (size >= 0x01000000) {
            setTextSizeRes(view, size);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void applyTextSize(TextView view, int size) {
        setTextSize(view, size);
    }

    public static void setTextSizeRes(TextView view, int dimenId) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenId));
    }

    public static void setGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    /** A short press-down bounce of the view. */
    public static void animateClick(ImageView view) {
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(80).start())
                .start();
    }
}
