/*
 * Base for a profile block that shows an icon and a label. Each subclass supplies the layout
 * through getLayoutId; init inflates it, and initViews looks up the block_icon and block_label
 * views and applies values read from two XML attributes. The setters later replace the icon or
 * label and update the view at once, so they need initViews to have run.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import unnamed.ViewStyleables;
import unnamed.StringUtils2;

public abstract class BlockItem extends FbRelativeLayout {
    private ImageView iconView;
    private TextView labelView;

    private String label;
    private int iconResId;

    public BlockItem(Context context) {
        super(context);
    }

    public BlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(getLayoutId(), this, true);
        initViews();
    }

    protected abstract int getLayoutId();

    @Override
    protected void initAttributes(AttributeSet attrs) {
        super.initAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ViewStyleables.styleable.BlockItem, 0, 0);
        // Index 0 is the label string resource and index 1 the icon; a value of 0 means the
        // attribute is absent.
        int labelResId = typedArray.getResourceId(0, 0);
        // Defaults to empty rather than null when no label resource is given.
        label = "";
        if (labelResId != 0) {
            label = getResources().getString(labelResId);
        }
        iconResId = typedArray.getResourceId(1, 0);
        // Returns the TypedArray to the pool; it must not be read afterwards.
        typedArray.recycle();
    }

    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.block_icon);
        labelView = (TextView) findViewById(R.id.block_label);
        // Only a non-empty label and a non-zero icon are applied, so otherwise the layout's own
        // text and image stay.
        if (!StringUtils2.isEmpty(label)) {
            labelView.setText(label);
        }
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
    }

    public void setBlockIcon(int iconResId) {
        this.iconResId = iconResId;
        iconView.setImageResource(this.iconResId);
    }

    public void setBlockLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public void setBlockLabel(int resId) {
        label = getResources().getString(resId);
        labelView.setText(label);
    }
}
