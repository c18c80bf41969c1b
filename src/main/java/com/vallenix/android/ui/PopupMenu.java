package com.vallenix.android.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.vallenix.android.it.R;

/**
 * Small popup that shows a content view in a rounded box next to an area of the screen: below it,
 * or above it when there is no room below. A tap outside closes it.
 */
public class PopupMenu {

    private final Activity activity;
    private final FrameLayout container;
    private final PopupWindow window;
    private final GradientDrawable background = new GradientDrawable();

    public PopupMenu(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_padding);
        container.setPadding(padding, padding, padding, padding);
        background.setCornerRadius(activity.getResources().getDimension(R.dimen.popup_menu_corner));
        background.setColor(activity.getResources().getColor(R.color.popup_menu_bg));
        container.setBackground(background);
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * Shows the popup at the area, given in screen coordinates: centred under it, or over it when
     * it would not fit below, and kept within the screen.
     */
    public void setAnchorRect(Rect anchor) {
        View root = activity.getWindow().getDecorView();
        int screenWidth = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = root.getHeight() > 0 ? root.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_margin);
        container.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * margin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        int x = anchor.centerX() - width / 2;
        x = Math.max(margin, Math.min(x, screenWidth - margin - width));
        int y = anchor.bottom + margin;
        if (y + height > screenHeight && anchor.top - margin - height >= 0) {
            y = anchor.top - margin - height;
        }
        window.setWidth(width);
        window.setHeight(height);
        if (window.isShowing()) {
            window.update(x, y, width, height);
        } else {
            window.showAtLocation(root, Gravity.NO_GRAVITY, x, y);
        }
    }
}
