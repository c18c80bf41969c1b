package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Row of checkable options of which one at a time is checked: a tap checks an option, unchecks
 * the others and reports the newly checked option.
 */
public class SingleCheckLinearLayout extends LinearLayout {

    private OnCheckStateChangeListener listener;

    private final OnClickListener optionClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                return;
            }
            setChecked(indexOfChild(v));
            if (listener != null) {
                listener.onCheckStateChange(v);
            }
        }
    };

    public SingleCheckLinearLayout(Context context) {
        super(context);
    }

    public SingleCheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleCheckLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(optionClick);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    /** Checks the option at this index and unchecks the rest, without telling the listener. */
    public void setChecked(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == index);
            }
        }
    }

    /**
     * Told of the option the user checked.
     */
    public interface OnCheckStateChangeListener {
        void onCheckStateChange(View v);
    }
}
