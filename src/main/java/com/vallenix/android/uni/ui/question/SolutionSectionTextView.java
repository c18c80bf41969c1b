/*
 * Shows a plain string as a solution section's body in the shared labelled frame, themed with the
 * content text colour.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.it.R;

import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

public class SolutionSectionTextView extends SolutionSectionView<TextView, String> implements TextSizeAware {
    public SolutionSectionTextView(Context context) {
        super(context);
    }

    public SolutionSectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_text;
    }

    @Override
    protected void bindContent(TextView content, String data) {
        // The data goes straight to setText; no visibility change is made for empty text.
        content.setText(data);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(contentView, com.live.puzzle.R.color.text_content);
    }

    @Override
    public void setTextSize(int textSize) {
        // Resizing goes through ToastUtils2 rather than the TextView directly, and touches only
        // the body, not the section title.
        ToastUtils2.setTextSize(contentView, textSize);
    }
}
