/*
 * Builds a horizontal, vertically centred row by inflating its layout into itself. When the view
 * comes from XML, it fills the label's text and the input's hint from the RichInputCell styleable
 * attributes. Callers reach the text box through getInputView.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

/**
 * Input row: a label and a text box, both set from the layout's attributes.
 */
public class RichInputCell extends FbLinearLayout {

    private EditText inputView;

    public RichInputCell(Context context) {
        super(context);
    }

    public RichInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflater.inflate(R.layout.rich_input_cell, this, true);
        inputView = (EditText) findViewById(R.id.rich_input_cell_input);
        // A view created in code has no attributes, so its label and hint keep whatever the layout
        // gives them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichInputCell);
            ((TextView) findViewById(R.id.rich_input_cell_label)).setText(a.getText(R.styleable.RichInputCell_richInputLabel));
            inputView.setHint(a.getText(R.styleable.RichInputCell_richInputHint));
            // The TypedArray is handed back once both values are read, so it must not be read
            // after this line.
            a.recycle();
        }
    }

    public EditText getInputView() {
        return inputView;
    }
}
