/*
 * Shows one numbered question of a scanned answer sheet as a horizontal row, holding either a grid
 * of lettered option buttons or one text field, and writes every edit back into the bound item's
 * answer. bind clears the row, stores the item as the view tag and builds the inputs. The
 * listeners later read the item back from that tag. Each edit calls the Delegate's onAnswerChanged
 * and recolours the row. The delegate is read by updateBackground on every bind, so setDelegate
 * must be called before bind.
 */
package com.vallenix.android.uni.ui.answer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.data.question.BlankFillingAnswer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigManager;
import unnamed.ChoiceCodec;
import unnamed.CollectionUtils;
import unnamed.QuestionTypes;
import unnamed.ToastUtils2;

public class ScanAnswerItem extends FbLinearLayout {

	private TextView indexText;
	private LinearLayout answersContainer;
    private Delegate delegate;

	public ScanAnswerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScanAnswerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScanAnswerItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		setOrientation(HORIZONTAL);
		inflater.inflate(R.layout.view_scan_answer_item, this);
		indexText = (TextView) findViewById(R.id.text_index);
		answersContainer = (LinearLayout) findViewById(R.id.container_answers);
	}

	public void bind(final SubmitExerciseActivity.Item item) {
		// Clears the previous item's buttons or field so a reused row never shows stale inputs.
		answersContainer.removeAllViews();
        // The tag must be set before the inputs are built, because their listeners fetch the item
        // through getData.
        setData(item);
        final int index = item.getIndex();
		// The index is zero-based but shown one-based, so index 0 is labelled "1".
		indexText.setText(String.valueOf(index + 1));
		if (item.getAnswer() instanceof ChoiceAnswer) {
			addChoiceOptions(item);
		} else if (item.getAnswer() instanceof BlankFillingAnswer) {
            addBlankInput(item);
		}
        updateBackground(index, item.getAnswer().isDone());
	}

    private void addChoiceOptions(final SubmitExerciseActivity.Item item) {
        final int index = item.getIndex();
        final OptionType optionType = getOptionType(item.getOptionMode());
        int optionWidth = getResources().getDrawable(R.drawable.option_btn_single_disable).getIntrinsicWidth();
        int totalWidth = AppConfigManager.getInstance().getScreenConfig().getWidth() - ToastUtils2.toPx(60);
        // Five buttons per row share the width left after subtracting toPx(60), with four equal
        // gaps between them. For example, a total of 600 and buttons 80 wide give (600 - 400) / 4
        // = 50.
        int gap = (totalWidth - optionWidth * 5) / 4;
        int topGap = ToastUtils2.toPx(10);
        // Rows are filled five at a time, so 7 options give ceil(1.4) = 2 rows, the second holding
        // 2 buttons.
        int rowCount = (int) Math.ceil(item.getCount() / 5f);
        for (int i = 0; i < rowCount; i++) {
            FbLinearLayout rowLayout = new FbLinearLayout(getContext());
            for (int j = 0; j < 5; j++) {
                final int optionIndex = i * 5 + j;
                if (optionIndex >= item.getCount()) {
                    break;
                }
                ScanOptionButton button = new ScanOptionButton(getContext());
                // An option starts checked when its index appears in the stored choice after
                // decoding with ChoiceCodec.
                boolean checked = CollectionUtils.containsIndex(optionIndex,
                        ChoiceCodec.convert(((ChoiceAnswer) item.getAnswer()).getChoice()));
                button.setOption(optionIndex, optionType, checked);
                button.setOnCheckedChangeListener(new ScanOptionButton.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ScanOptionButton button, boolean isChecked) {
                        // The delegate is notified before the choice is rebuilt below.
                        delegate.onAnswerChanged();
                        SubmitExerciseActivity.Item item = getData();
                        // update choice answer
                        ChoiceAnswer choiceAnswer = (ChoiceAnswer) item.getAnswer();
                        List<Integer> values = new ArrayList<Integer>();
                        for (int i = 0; i < item.getCount(); i ++) {
                            ScanOptionButton btn = getOptionButton(i);
                            // For single and true/false questions, every button except the clicked
                            // one is unchecked. The clicked button may itself have just been
                            // unchecked, so zero checked options is possible.
                            if (optionType == OptionType.SINGLE || optionType == OptionType.TRUE_OR_FALSE) {
                                if (i != optionIndex) {
                                    btn.setChoose(false);
                                }
                            }
                            if (btn.isChecked()) {
                                values.add(i);
                            }
                        }
                        // The answer is rebuilt from all buttons rather than patched. For example,
                        // with buttons 0 and 2 checked, values is [0, 2], which is joined and
                        // encoded with ChoiceCodec before being stored.
                        choiceAnswer.setChoice(ChoiceCodec.convert(CollectionUtils.join(values)));
                        updateBackground(index, choiceAnswer.isDone());
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the second column onward gets the left gap, and only the second row onward
                // gets the top gap, so the grid starts flush.
                if (j > 0) {
                    layoutParams.leftMargin = gap;
                }
                if (i > 0) {
                    layoutParams.topMargin = topGap;
                }
                rowLayout.addView(button, layoutParams);
            }
            answersContainer.addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private OptionType getOptionType(int optionMode) {
        // The default is MULTI. True/false is tested before single, so it wins if optionMode
        // satisfies both.
        OptionType optionType = OptionType.MULTI;
        if (QuestionTypes.isTrueOrFalse(optionMode)) {
            optionType = OptionType.TRUE_OR_FALSE;
        } else if (QuestionTypes.isSingle(optionMode)) {
            optionType = OptionType.SINGLE;
        }
        return optionType;
    }

    private void addBlankInput(final SubmitExerciseActivity.Item item) {
        final int index = item.getIndex();
        final EditText editText;
        if (answersContainer.getChildCount() == 0) {
            editText = new EditText(getContext());
            answersContainer.addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    BlankFillingAnswer blankFillingAnswer = (BlankFillingAnswer) getData().getAnswer();
                    // Stores the trimmed text, so input of only spaces is saved as an empty
                    // string. Each keystroke also notifies the delegate and recolours the row.
                    blankFillingAnswer.setBlank(editable.toString().trim());
                    delegate.onAnswerChanged();
                    updateBackground(index, blankFillingAnswer.isDone());
                }
            });
        } else {
            editText = (EditText) answersContainer.getChildAt(0);
        }
        String[] blanks = ((BlankFillingAnswer) item.getAnswer()).getBlanks();
        // Only the first stored blank is shown. A null or empty array leaves the field blank.
        if (blanks != null && blanks.length > 0) {
            editText.setText(blanks[0]);
        }
    }

    // alternates the section color every five questions
    private void updateBackground(int i, boolean isDone) {
        // The unanswered colour takes priority over the section colours, but only when the
        // delegate asks for it.
        if (delegate.shouldShowUnanswered() && !isDone) {
            setBackgroundColor(getResources().getColor(R.color.bg_scan_not_answer));
        } else if (i % 10 < 5) {
            setBackgroundColor(getResources().getColor(R.color.bg_scan_section_1));
        } else {
            setBackgroundColor(getResources().getColor(R.color.bg_scan_section_2));
        }
    }

    private ScanOptionButton getOptionButton(int i) {
        // Maps a flat option index to the row and column built by addChoiceOptions. For example, i
        // = 7 gives row 1, column 2.
        int j = (int) Math.floor(i / 5f);
        return (ScanOptionButton) ((ViewGroup) answersContainer.getChildAt(j)).getChildAt(i - j * 5);
    }

    private SubmitExerciseActivity.Item getData() {
        return (SubmitExerciseActivity.Item) getTag();
    }

    private void setData(SubmitExerciseActivity.Item item) {
        setTag(item);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback from the row to its host: onAnswerChanged fires on every edit, and
     * shouldShowUnanswered decides whether unfinished answers get their own colour.
     */
    public interface Delegate {
        void onAnswerChanged();

        boolean shouldShowUnanswered();
    }
}
