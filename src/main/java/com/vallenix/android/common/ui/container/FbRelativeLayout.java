package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.ThemeAware;

/**
 * RelativeLayout that calls {@link #initAttributes} and then {@link #init} from each constructor, so
 * subclasses read their attrs and inflate their views in one place, and that takes part in theming.
 */
public class FbRelativeLayout extends RelativeLayout implements ThemeAware {

    public FbRelativeLayout(Context context) {
        super(context);
        initAttributes(null);
        init(context, LayoutInflater.from(context), null);
    }

    public FbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Runs once from the constructor, before {@link #init}; subclasses read their attrs here.
     */
    protected void initAttributes(AttributeSet attrs) {
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs) {
    }

    /**
     * Runs once from the constructor; subclasses inflate their layout here.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        initView(context, inflater, attrs);
    }

    protected void initView(Context context, LayoutInflater inflater, AttributeSet attrs) {
        initLayout(context, inflater, attrs);
    }

    protected void initLayout(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    /**
     * The container has no colours of its own; subclasses theme their views here.
     */
    @Override
    public void applyTheme() {
    }
}
