/*
 * A compound view showing a text label from the input_label layout, whose text comes from the
 * InputLabel styled attribute or from setLabelText.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import unnamed.Styles;

public class InputLabelView extends FbRelativeLayout {

    @ViewId(R.id.input_label)
    private TextView labelView;

    @ViewId(R.id.input_label_must)
    private View mustView;

    private String labelText;

    public InputLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLabelView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initView(context, inflater, attrs);
        inflater.inflate(R.layout.input_label, this);
        // Fields marked @ViewId are filled here; updateLabel must run after this, or labelView is
        // still null.
        Injector.inject(this, this);
        updateLabel();
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styles.Attrs.InputLabel, 0, 0);

        // Index 0 of the InputLabel attribute set holds the label text; a missing attribute leaves
        // it null, which shows an empty label.
        labelText = (String) typedArray.getText(0);
        // Recycling returns the TypedArray to the framework's pool, and it must not be read
        // afterwards.
        typedArray.recycle();
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * Requires the view to be initialised, since updateLabel writes to the injected labelView.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
        updateLabel();
    }

    private void updateLabel() {
        labelView.setText(labelText);
    }
}
