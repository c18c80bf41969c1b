package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ThemeAware;

/**
 * LinearLayout that calls {@link #init} from each constructor, so subclasses inflate and bind their
 * views in one place, and that takes part in theming.
 */
public class FbLinearLayout extends LinearLayout implements ThemeAware {

    public FbLinearLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public FbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Runs once from the constructor; subclasses inflate their layout and read their attrs here.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    /**
     * The container has no colours of its own; subclasses theme their views here.
     */
    @Override
    public void applyTheme() {
    }

    /** The text view of this id in the container. */
    protected TextView textView(int id) {
        return (TextView) findViewById(id);
    }
}
