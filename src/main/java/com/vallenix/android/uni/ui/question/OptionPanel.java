package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerStatusUtils;
import unnamed.CollectionUtils;
import unnamed.QuestionTypes;
import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

/**
 * The options of a choice question, one {@link OptionItem} per option (the panel's only
 * children). This panel takes several choices; {@link SingleOptionPanel} takes one. Every change
 * of the choice is told to the delegate; once answered ("mine") the options show the correct
 * choices and take no taps.
 */
public class OptionPanel extends FbLinearLayout implements TextSizeAware {
    protected Delegate optionListener;
    private String[] options = new String[0];
    private int[] choices = new int[0];
    private int[] correctChoices;
    private boolean compact;

    /** Told of every change of the choice, with the chosen indexes. */
    public static abstract class Delegate {
        public abstract void onChoiceChanged(int[] choices);

        public void attachTo(OptionPanel panel) {
            panel.setDelegate(this);
        }
    }

    public OptionPanel(Context context) {
        super(context);
    }

    public OptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A panel for a question type: single and true/false choices take one option, others several. */
    public static OptionPanel create(Context context, int questionType) {
        if (QuestionTypes.isSingle(questionType) || QuestionTypes.isTrueOrFalse(questionType)) {
            return new SingleOptionPanel(context);
        }
        return new OptionPanel(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(Delegate delegate) {
        this.optionListener = delegate;
    }

    /**
     * Shows the options with the chosen ones checked. With mine set the options are answered: they
     * take no taps and the correct choices (when given) are marked. Compact (a material is shown
     * above) uses less space between options.
     */
    public void render(int courseId, int exerciseId, int questionId, String[] options, int[] choices,
                       boolean mine, boolean compact, int[] correctChoices) {
        this.options = options == null ? new String[0] : options;
        this.choices = choices == null ? new int[0] : choices;
        this.correctChoices = correctChoices;
        this.compact = compact;
        // Items are reused by position; extra ones are dropped.
        while (getChildCount() > this.options.length) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < this.options.length; i++) {
            OptionItem item;
            if (i < getChildCount()) {
                item = (OptionItem) getChildAt(i);
            } else {
                item = new OptionItem(getContext());
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            item.setOnCheckStateChangeListener(null);
            item.setEnabled(true);
            bindOptionItem(item, i, mine);
        }
    }

    /** Fills one option: its text, its checked state and, unless answered, what a tap does. */
    protected void bindOptionItem(final OptionItem item, final int index, final boolean mine) {
        item.bind(getOptionType(), index, getOptionLabel(index, options[index]),
                CollectionUtils.containsIndex(index, choices), compact);
        if (mine && correctChoices != null) {
            item.setResult(CollectionUtils.containsIndex(index, correctChoices));
        }
        if (mine) {
            item.setEnabled(false);
        } else if (getOptionType() == OptionType.MULTI) {
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChanged(boolean isChecked) {
                    optionListener.onChoiceChanged(updateChoice(item));
                }

                @Override
                public void onClick() {
                    onOptionClick();
                }
            });
        }
    }

    protected OptionType getOptionType() {
        return OptionType.MULTI;
    }

    /** The text of an option: its letter and its text ("A. ..."). */
    protected String getOptionLabel(int index, String text) {
        return AnswerStatusUtils.formatOption(index, text);
    }

    /** The indexes of all checked options, after a change of one. */
    public int[] updateChoice(OptionItem item) {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem && ((OptionItem) child).isChecked()) {
                checked.add(i);
            }
        }
        return CollectionUtils.toIntArray(checked);
    }

    public int[] getSelectedChoices(OptionItem item) {
        return updateChoice(item);
    }

    /** A tap on an option drops any text selection of the page. */
    protected void onOptionClick() {
        UbbSelectorPair.getInstance(getContext()).hideSelector();
    }

    public List<UniUbbView> getUbbViews() {
        List<UniUbbView> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(((OptionItem) getChildAt(i)).contentView);
        }
        return views;
    }

    @Override
    public void setFontSize(int fontSize) {
        for (int i = 0; i < getChildCount(); i++) {
            ((OptionItem) getChildAt(i)).contentView.setFontSize(fontSize);
        }
    }

    /**
     * One option: a mark that shows whether it is checked (round for one choice, square for
     * several) and its text. A tap toggles it.
     */
    public static class OptionItem extends LinearLayout {
        private final TextView markView;
        final UniUbbView contentView;
        private boolean checked;
        private OptionType optionType = OptionType.MULTI;
        private OnCheckStateChangeListener listener;

        public interface OnCheckStateChangeListener {
            void onCheckStateChanged(boolean isChecked);

            void onClick();
        }

        public OptionItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            markView = new TextView(context);
            markView.setGravity(Gravity.CENTER);
            int size = ToastUtils2.dp(28);
            addView(markView, new LayoutParams(size, size));
            contentView = new UniUbbView(context);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = ToastUtils2.dp(10);
            addView(contentView, params);
            setOnClickListener(v -> {
                setChecked(!checked);
                if (listener != null) {
                    listener.onCheckStateChanged(checked);
                    listener.onClick();
                }
            });
        }

        void bind(OptionType type, int index, String label, boolean isChecked, boolean compact) {
            optionType = type;
            markView.setText(type == OptionType.TRUE_OR_FALSE ? (index == 0 ? "✓" : "✗")
                    : String.valueOf((char) ('A' + index)));
            contentView.render(index, label);
            int padding = ToastUtils2.dp(compact ? 6 : 12);
            setPadding(ToastUtils2.dp(15), padding, ToastUtils2.dp(15), padding);
            setChecked(isChecked);
        }

        /** Marks the option as one of the correct choices or not (answered options). */
        void setResult(boolean correct) {
            if (correct) {
                markView.setBackgroundResource(R.drawable.option_mark_right);
            } else if (checked) {
                markView.setBackgroundResource(R.drawable.option_mark_wrong);
            }
        }

        public boolean isChecked() {
            return checked;
        }

        /** Sets the state without telling the listener. */
        public void setChecked(boolean isChecked) {
            checked = isChecked;
            setSelected(isChecked);
            markView.setBackgroundResource(optionType == OptionType.MULTI
                    ? (isChecked ? R.drawable.option_mark_multi_checked : R.drawable.option_mark_multi)
                    : (isChecked ? R.drawable.option_mark_checked : R.drawable.option_mark));
            markView.setTextColor(isChecked ? 0xFFFFFFFF : 0xFF666666);
        }

        public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
