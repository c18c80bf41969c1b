/*
 * A checkable text button for one answer option. A click toggles its state, picks the background
 * for the current state and reports the new state to an optional listener. setOption sets the
 * button's index, type, letter label and initial state. The background depends on the option type
 * and, for true/false, on whether the index is 0.
 */
package com.vallenix.android.uni.ui.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.it.R;

import unnamed.ToastUtils2;

public class ScanOptionButton extends CheckedTextView {

    private CheckedChangeListener checkedChangeListener;
    private OptionType optionType;
    private int index;

    public ScanOptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    public ScanOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ScanOptionButton(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        ToastUtils2.setGravity(this, Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.selector_text_option_button));
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order here matters: the state flips first and the background follows, so the
                // listener always receives the new checked value.
                toggle();
                updateBackground();
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(ScanOptionButton.this, isChecked());
                }
            }
        });
    }

    public void setOption(final int index, OptionType optionType, boolean checked) {
        this.index = index;
        setOptionType(optionType);
        if (optionType != OptionType.TRUE_OR_FALSE) {
            // The label is a letter counted from 'A', so index 2 shows "C". True/false buttons get
            // no text.
            setLabel(String.valueOf((char) ('A' + index)));
        }
        setChoose(checked);
    }

    private ScanOptionButton setLabel(String label) {
        setText(label);
        return this;
    }

    private ScanOptionButton setOptionType(OptionType optionType) {
        this.optionType = optionType;
        updateBackground();
        return this;
    }

    /**
     * Changes the checked state without invoking the click listener. This lets ScanAnswerItem
     * uncheck sibling buttons from inside a listener without triggering them in turn.
     */
    public void setChoose(boolean choose) {
        super.setChecked(choose);
        updateBackground();
    }

    private void updateBackground() {
        // A type other than the three below leaves 0, which setBackgroundResource treats as
        // removing the background.
        int backgroundId = 0;
        if (optionType == OptionType.MULTI) {
            backgroundId = R.drawable.selector_option_btn_multi_scan;
        } else if (optionType == OptionType.SINGLE) {
            backgroundId = R.drawable.selector_option_btn_single_scan;
        } else if (optionType == OptionType.TRUE_OR_FALSE) {
            // Index 0 gets the "true" drawable and any other index gets the "false" one.
            backgroundId = index == 0 ? R.drawable.selector_option_btn_true_scan :
                    R.drawable.selector_option_btn_false_scan;
        }
        setBackgroundResource(backgroundId);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(ScanOptionButton button, boolean isChecked);
    }
}
