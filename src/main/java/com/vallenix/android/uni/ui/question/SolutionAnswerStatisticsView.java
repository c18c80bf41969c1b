/*
 * Shows answer statistics under a solution: the time the user spent, the share of everyone's
 * answers that were correct, and the wrong answer chosen most often. bindStatistics sets the
 * visibility of each area and of the dividers from the user's answer and the question meta. Its
 * last step decides the fallibility area on its own terms, so it overrides the visibility set
 * earlier.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.Divider;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.solution.QuestionMeta;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import unnamed.TextSizeAware;
import unnamed.ThemeAware;
import unnamed.QuestionTypes;
import unnamed.AnswerStatusUtils;

public class SolutionAnswerStatisticsView extends FbLinearLayout implements TextSizeAware, ThemeAware {

    @ViewId(R.id.answer_statistics_time_area)
    private ViewGroup timeArea;
    @ViewId(R.id.answer_statistics_time_label)
    private TextView timeLabelView;
    @ViewId(R.id.answer_statistics_time)
    private TextView timeView;
    @ViewId(R.id.answer_statistics_accuracy_area)
    private ViewGroup accuracyArea;
    @ViewId(R.id.answer_statistics_accuracy_label)
    private TextView accuracyLabelView;
    @ViewId(R.id.answer_statistics_accuracy)
    private TextView accuracyView;
    @ViewId(R.id.answer_statistics_fallibility_area)
    private ViewGroup fallibilityArea;
    @ViewId(R.id.answer_statistics_fallibility_label)
    private TextView fallibilityLabelView;
    @ViewId(R.id.answer_statistics_fallibility)
    private TextView fallibilityView;
    @ViewId(R.id.accuracy_fallibility_divider)
    private Divider accuracyFallibilityDivider;
    @ViewId(R.id.solution_answer_statistics_container)
    private View container;
    @ViewId(R.id.solution_answer_divider)
    private View answerDividerView;

    private TextView[] statisticViews = new TextView[]{
        timeLabelView, timeView, accuracyLabelView, accuracyView, fallibilityLabelView, fallibilityView
    };

    public SolutionAnswerStatisticsView(Context context) {
        super(context);
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final LayoutInflater inflater, final AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution_answer_statistics, this);
        Injector.inject(this, this);
    }

    @Override
    public void setTextSize(final int textSize) {
    }

    /**
     * The time area needs a user answer with a time of at least 0, so a recorded 0 seconds is
     * still shown. The answer divider follows the time area here, but the statistics branch can
     * turn it back on.
     */
    public void bindStatistics(final QuestionWithSolution question, final QuestionMeta questionMeta) {

        // time
        boolean mine = (question.getUserAnswer() != null && question.getUserAnswer().getTime() >= 0);
        if (mine) {
            timeArea.setVisibility(View.VISIBLE);
            answerDividerView.setVisibility(View.VISIBLE);
            int time = question.getUserAnswer().getTime();
            timeView.setText(String.format("%d秒", time));
        } else {
            timeArea.setVisibility(View.GONE);
            answerDividerView.setVisibility(View.GONE);
        }

        // accuracy/fallibility
        boolean hasStatistics = questionMeta != null && questionMeta.getTotalCount() > 0;
        String mostWrongAnswerText = null;
        if (hasStatistics) {
            answerDividerView.setVisibility(View.VISIBLE);
            accuracyArea.setVisibility(View.VISIBLE);
            accuracyFallibilityDivider.setVisibility(View.VISIBLE);
            fallibilityArea.setVisibility(View.VISIBLE);

            // The ratio is rounded to a whole percent, for example 66.6 becomes "67%". A negative
            // ratio is shown as "0%".
            int ratio = (int) Math.round(questionMeta.getCorrectRatio());
            if (ratio >= 0) {
                accuracyView.setText(String.format("%d%%", ratio));
            } else {
                accuracyView.setText("0%");
            }

            final Answer mostWrongAnswer = questionMeta.getMostWrongAnswer();
            // A most-wrong answer is formatted, with an empty separator, only for a ChoiceAnswer
            // on a choice-type question. Any other case leaves the text null.
            if (mostWrongAnswer != null
                    && mostWrongAnswer instanceof ChoiceAnswer
                    && QuestionTypes.isChoice(question.getType())) {
                mostWrongAnswerText = AnswerStatusUtils.formatAnswer(question.getType(), mostWrongAnswer, "");
            }
        } else {
            // With no statistics the divider still shows whenever the time area is visible.
            answerDividerView.setVisibility(mine ? View.VISIBLE : View.GONE);
            accuracyArea.setVisibility(View.GONE);
            accuracyFallibilityDivider.setVisibility(View.GONE);
            fallibilityArea.setVisibility(View.GONE);
        }

        // Applies after both branches: the fallibility area and its divider stay visible only when
        // the formatted text is non-empty, even if the statistics branch showed them.
        if (mostWrongAnswerText != null && mostWrongAnswerText.length() != 0) {
            fallibilityView.setText(mostWrongAnswerText);
            fallibilityArea.setVisibility(View.VISIBLE);
            accuracyFallibilityDivider.setVisibility(View.VISIBLE);
        } else {
            fallibilityArea.setVisibility(View.GONE);
            accuracyFallibilityDivider.setVisibility(View.GONE);
        }

    }

}
