/*
 * Builds the answer block of a solution in one of three ways: a given non-blank answer text, a
 * coloured sentence for option-based questions, or a rich-text answer section for other questions.
 * setAnswer clears the layout and rebuilds it each time. It keeps its arguments so that applyTheme
 * can rebuild with the new theme's colours. Text size goes to whichever of the text view or the
 * section view exists.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.RichTextAnswer;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import unnamed.TextSizeAware;
import unnamed.ToastUtils2;
import unnamed.ThemeAware;
import unnamed.ColorUtils;
import unnamed.QuestionTypes;
import unnamed.AnswerStatusUtils;
import unnamed.StringUtils2;

public class SolutionAnswerView extends FbLinearLayout implements TextSizeAware, ThemeAware {
    /**
     * Null until one of the text branches of setAnswer inflates it. applyTheme treats null as
     * nothing to redraw.
     */
    private TextView answerTextView;
    private LayoutInflater inflater;

    private int questionIndex;
    private String answerText;
    private boolean showUserAnswer;
    private QuestionWithSolution question;
    /**
     * Set only when the correct answer is rich text. It may have been created but never added,
     * when that text is empty.
     */
    private SolutionSectionUbbView sectionUbbView;

    public SolutionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAnswerView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        this.inflater = inflater;
        setOrientation(VERTICAL);
    }

    public void setAnswer(int index, QuestionWithSolution question, boolean showUserAnswer, String answerText) {
        this.questionIndex = index;
        this.question = question;
        this.showUserAnswer = showUserAnswer;
        this.answerText = answerText;
        // Clearing first means repeated calls replace the block rather than stack new views under
        // it.
        removeAllViews();

        // Explicit answer text takes priority over anything built from the question.
        if (!StringUtils2.isBlank(answerText)) {
            answerTextView =
                    (TextView) inflater.inflate(R.layout.view_solution_answer, this)
                            .findViewById(R.id.view_answer_text);
            answerTextView.setText(answerText);
        } else {
            if (QuestionTypes.isOptionBased(question.getType())) {
                answerTextView =
                        (TextView) inflater.inflate(R.layout.view_solution_answer, this)
                                .findViewById(R.id.view_answer_text);
                String sep = "";
                // Multi-choice answers are joined with commas; single-choice answers use no
                // separator.
                if (AnswerStatusUtils.isMultiChoice(question.getType())) {
                    sep = ",";
                }
                String correctAnswer = AnswerStatusUtils.formatAnswer(question.getType(), question.getCorrectAnswer(), sep);
                SpannableString spannableString;
                // The one-answer sentence is used when the user's answer is hidden, missing or
                // correct. Otherwise the sentence names both answers.
                if (!showUserAnswer || question.getUserAnswer() == null ||
                        question.getUserAnswer().getAnswer() == null || question.isCorrect()) {

                    spannableString = new SpannableString(String.format("正确答案是%s。", correctAnswer));
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getCorrectColor());
                    // The fixed lead-in is five characters long, so the colour starts at index 5
                    // and stops before the closing full stop. For a correct answer "AB" the string
                    // is 8 long and the span covers 5 to 7.
                    spannableString.setSpan(span1, 5, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    String userAnswer = AnswerStatusUtils.formatAnswer(question.getType(), question.getUserAnswer().getAnswer(), sep);
                    spannableString = new SpannableString(String.format("正确答案是%s，你的答案是%s。", correctAnswer, userAnswer));
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getCorrectColor());
                    // For correct "A" and user "B" the sentence is 14 characters long. The correct
                    // span covers 5 to 6, and after the six-character joining text the wrong span
                    // covers 12 to 13, which ends before the full stop.
                    spannableString.setSpan(span1, 5, 5 + correctAnswer.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span2 = new ForegroundColorSpan(getWrongColor());
                    spannableString.setSpan(span2, 5 + 6 + correctAnswer.length(), spannableString.length() - 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                answerTextView.setText(spannableString);
            } else {
                addCorrectAnswerSection(index, question);
            }
        }
    }

    /**
     * Does nothing until an answer text view exists. Otherwise it rebuilds through setAnswer,
     * which inflates a new text view, then recolors that view.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        if (answerTextView == null) {
            return;
        }
        setAnswer(questionIndex, question, showUserAnswer, answerText);
        getThemePlugin().setTextColor(answerTextView, com.live.puzzle.R.color.text_content);
    }

    @Override
    public void setTextSize(final int textSize) {
        if (sectionUbbView != null) {
            sectionUbbView.setTextSize(textSize);
        }
        if (answerTextView != null) {
            ToastUtils2.applyTextSize(answerTextView,textSize);
        }
    }

    /**
     * Adds a section only when the correct answer is non-null, of rich-text type and non-empty.
     * Option-based questions never reach this path.
     */
    private void addCorrectAnswerSection(int questionIndex, QuestionWithSolution question) {
        Answer answer = question.getCorrectAnswer();
        if (answer != null && AnswerStatusUtils.isRichTextAnswer(answer.getType())) {
            sectionUbbView = new SolutionSectionUbbView(getContext());
            String correctAnswer = ((RichTextAnswer)question.getCorrectAnswer()).getAnswer();
            if (!TextUtils.isEmpty(correctAnswer)) {
                sectionUbbView.setUbbContent("答案", questionIndex, correctAnswer);
                addView(sectionUbbView);
            }
        }
    }

    private int getCorrectColor() {
        return ColorUtils.getColor(getContext(), R.color.text_answer_correct);
    }

    private int getWrongColor() {
        return ColorUtils.getColor(getContext(), R.color.text_answer_wrong);
    }

}
