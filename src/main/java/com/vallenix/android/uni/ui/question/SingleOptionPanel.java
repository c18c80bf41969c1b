/*
 * A single-choice option list: checking one item unchecks every other checked item, and the
 * listener gets the checked item's child position as a one-element array, or an empty array when
 * nothing is checked. Items that show the user's own answer are disabled instead of being made
 * interactive.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.data.OptionType;

import unnamed.AnswerStatusUtils;

public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(final Context context) {
        super(context);
    }

    public SingleOptionPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleOptionPanel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindOptionItem(final OptionItem correctItem, final int correctAnswerIndex, final boolean mine) {
        super.bindOptionItem(correctItem, correctAnswerIndex, mine);
        // A mine item is disabled and gets no listener. Every other item reports changes of its
        // checked state and forwards clicks to onOptionClick.
        if (mine) {
            correctItem.setEnabled(false);
        } else {
            correctItem.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChanged(final boolean isChecked) {
                    if (isChecked) {
                        optionListener.onChoiceChanged(updateChoice(correctItem));
                    } else {
                        // Unchecking the chosen item leaves no choice, so an empty array is sent.
                        optionListener.onChoiceChanged(new int[0]);
                    }
                }

                @Override
                public void onClick() {
                    SingleOptionPanel.this.onOptionClick();
                }
            });
        }
    }

    @Override
    protected OptionType getOptionType() {
        return OptionType.SINGLE;
    }

    /**
     * Walks every child, so the index returned is the child position, which counts any non-option
     * children too. For children [header, A, B] with B newly checked and A still checked, A is
     * unchecked and {2} is returned. If the given item is not checked, the result is empty.
     */
    @Override
    public int[] updateChoice(final OptionItem item) {
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof OptionItem) {
                OptionItem optionItem = (OptionItem) child;
                if (optionItem.isChecked()) {
                    if (optionItem == item) {
                        index = i;
                    } else {
                        optionItem.setChecked(false);
                    }
                }
            }
        }
        return index == -1 ? new int[]{} : new int[]{index};
    }


    @Override
    protected String getOptionLabel(final int index, final String text) {
        return AnswerStatusUtils.formatOption(index, text);
    }


}
