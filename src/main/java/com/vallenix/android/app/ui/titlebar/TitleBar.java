/*
 * Inflates the title bar layout, finds its back, title and two right views, and sends their clicks
 * to a single TitleBarListener. Styled XML attributes can preset the title and the right button.
 * The right button shows either as text or as an icon, and updateRight chooses the visible view
 * from the current content and the rightVisible flag. A back click the listener does not handle
 * goes to the activity found by unwrapping the context.
 */
package com.vallenix.android.app.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

/**
 * Screen title bar: a back button, the title, and a right button shown as text or as an icon.
 * Clicks go to the listener; a back click it does not handle goes back in the activity.
 */
public class TitleBar extends FbRelativeLayout {

    private ImageView backView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightIconView;
    /**
     * The caller's choice; the right views show only when this is true and they also have content.
     */
    private boolean rightVisible = true;
    private TitleBarListener listener;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_title_bar, this, true);
        backView = (ImageView) findViewById(R.id.title_bar_back);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightTextView = (TextView) findViewById(R.id.title_bar_right_text);
        rightIconView = (ImageView) findViewById(R.id.title_bar_right_icon);
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener and a false return both fall back to the activity, and if no
                // activity is found the click does nothing.
                if (listener == null || !listener.onBackClick()) {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick();
                }
            }
        });
        // Text and icon share one handler, so the listener sees a right click whichever form is
        // shown.
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        };
        rightTextView.setOnClickListener(rightClick);
        rightIconView.setOnClickListener(rightClick);

        // attrs is null when the bar is created in code, which leaves the title and right button
        // empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            CharSequence title = a.getText(R.styleable.TitleBar_titleBarTitle);
            if (title != null) {
                setTitle(title);
            }
            CharSequence rightText = a.getText(R.styleable.TitleBar_titleBarRightText);
            if (rightText != null) {
                setRightText(rightText);
            }
            // Read after the text, so when XML sets both the icon wins: setRightIcon clears the
            // text and only the icon is shown.
            int rightIcon = a.getResourceId(R.styleable.TitleBar_titleBarRightIcon, 0);
            if (rightIcon != 0) {
                setRightIcon(rightIcon);
            }
            // The TypedArray goes back to the pool and must not be used after this.
            a.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        setTitle(getContext().getText(titleRes));
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    /** Shows the right button as this text, in place of an icon. */
    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
        rightIconView.setImageResource(android.R.color.transparent);
        // The tag, not the drawable, tells updateRight that an icon is set, so clearing it hides
        // the icon view.
        rightIconView.setTag(null);
        updateRight();
    }

    /** Shows the right button as this icon, in place of a text. */
    public void setRightIcon(int iconRes) {
        rightIconView.setImageResource(iconRes);
        rightIconView.setTag(iconRes);
        rightTextView.setText(null);
        updateRight();
    }

    public void setRightVisible(boolean visible) {
        rightVisible = visible;
        updateRight();
    }

    public void setRightButtonVisible(boolean visible) {
        setRightVisible(visible);
    }

    public void setRightEnabled(boolean enabled) {
        rightTextView.setEnabled(enabled);
        rightIconView.setEnabled(enabled);
        // A disabled right button stays visible but is drawn at 40% opacity and ignores clicks.
        float alpha = enabled ? 1f : 0.4f;
        rightTextView.setAlpha(alpha);
        rightIconView.setAlpha(alpha);
    }

    private void updateRight() {
        // For example, after setRightText("") both views are GONE, and setRightVisible(true)
        // cannot show a button that has neither an icon nor text.
        boolean hasIcon = rightIconView.getTag() != null;
        boolean hasText = rightTextView.getText().length() > 0;
        rightIconView.setVisibility(rightVisible && hasIcon ? VISIBLE : GONE);
        rightTextView.setVisibility(rightVisible && hasText ? VISIBLE : GONE);
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * This and the setters below are aliases of setListener; each replaces the single listener, so
     * the last call wins.
     */
    public void setTitleBarListener(TitleBarListener listener) {
        setListener(listener);
    }

    public void setCallback(TitleBarListener listener) {
        setListener(listener);
    }

    public void setOnTitleBarClickListener(TitleBarListener listener) {
        setListener(listener);
    }

    public void setTitleBarDelegate(TitleBarListener listener) {
        setListener(listener);
    }

    public void setBarDelegate(TitleBarListener listener) {
        setListener(listener);
    }

    private static Activity findActivity(Context context) {
        // Walks the wrapper chain through getBaseContext, and a base that is not a ContextWrapper
        // ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Told of clicks on the bar. onBackClick returns true when it handled the back click itself.
     */
    public abstract static class TitleBarListener {

        /**
         * Returning false by default sends the back click on to the activity.
         */
        public boolean onBackClick() {
            return false;
        }

        public void onTitleClick() {
        }

        public void onRightClick() {
        }
    }

    /** A {@link TitleBarListener} under the name some screens use. */
    public abstract static class Callback extends TitleBarListener {
    }

    /** A {@link TitleBarListener} under the name some screens use. */
    public abstract static class Listener extends TitleBarListener {
    }

    /** A {@link TitleBarListener} under the name some screens use. */
    public abstract static class TitleBarDelegate extends TitleBarListener {
    }

    /** A {@link TitleBarListener} under the name some screens use. */
    public abstract static class BarDelegate extends TitleBarListener {
    }
}
