/*
 * One text-input blank with an underline divider whose colour follows input focus. init inflates
 * the layout, applies the current global font size and hooks a focus listener that recolours the
 * divider. applyTheme repeats that recolouring for the present focus so a theme change keeps the
 * divider right, and getBlankText returns the typed text trimmed.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;

import unnamed.FontSizeManager;
import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

public class BlankFillingBlank extends FbLinearLayout implements TextSizeAware {
    @ViewId(R.id.edit_blank)
    private EditText blankView;
    @ViewId(com.live.puzzle.R.id.divider)
    private View divider;

    public BlankFillingBlank(Context context) {
        super(context);
    }

    public BlankFillingBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankFillingBlank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_blank_filling_blank, this, true);
        setOrientation(VERTICAL);
        Injector.inject(this, this);
        setFontSize(FontSizeManager.getInstance().getFontSize());
        // Several blanks with the same view id live in one panel, so saved state is disabled to
        // keep a state restore from writing one blank's text into another; text comes only from
        // setText.
        blankView.setSaveEnabled(false);
        blankView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDividerFocus(hasFocus);
            }
        });
    }

    public void setText(String text) {
        blankView.setText(text);
    }

    public void updateDividerFocus(boolean hasFocus) {
        ThemePlugin plugin = getThemePlugin();
        if (hasFocus) {
            plugin.applyBackground(divider, R.color.blank_input_divider_focused);
        } else {
            plugin.applyBackground(divider, R.color.blank_input_divider);
        }
    }

    public String getBlankText() {
        // Leading and trailing whitespace is dropped, so input of only spaces reads as empty.
        return blankView.getText().toString().trim();
    }

    @Override
    public void applyTheme() {
        updateDividerFocus(blankView.hasFocus());
    }

    @Override
    public void setFontSize(int fontSize) {
        ToastUtils2.setTextSize(blankView, fontSize);
    }
}
