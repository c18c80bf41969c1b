/*
 * Header for a quick exercise report: an answer card, a ring chart of correct against total
 * questions, the difficulty item, a keypoint tree title and an optional score chart built from
 * homework statistics. Callers bind it in two separate steps: bindAnswerCard takes the exercise
 * report and bindDiagram takes the homework comparison. applyTheme recolours labels, dividers and
 * backgrounds. The exercise statistics container is hidden as soon as the layout is inflated.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.homework.data.HomeworkReport;
import com.vallenix.android.uni.feature.homework.ui.ScoreChartView;
import com.vallenix.android.uni.ui.chart.RightAnswerRingChartView;

import unnamed.CollectionUtils;
import unnamed.ThemeAware;
import unnamed.ToastUtils2;

public class QuickReportHeader
        extends FbLinearLayout
        implements ThemeAware {

    @ViewId(R.id.text_answer_count)
    private TextView answerCountView;

    @ViewId(R.id.text_answer_time)
    private TextView answerTimeView;
    @ViewId(R.id.answer_card_quick)
    private AnswerCardQuick answerCard;
    @ViewId(R.id.answer_right_number_chart)
    private RightAnswerRingChartView answerNumberRightChartView;
    @ViewId(R.id.diagram_container)
    private ScoreChartView diagramContainer;
    @ViewId(R.id.tree_title)
    private TextView treeTitleView;
    @ViewId(R.id.container_exercise_stat)
    private View exerciseStatView;
    @ViewId(R.id.difficulty_bar)
    private ImageView difficultyBar;
    @ViewId(R.id.difficulty_value_and_bg)
    private ExerciseReportDifficultyItemView difficultyItemView;

    public QuickReportHeader(Context context) {
        super(context);
    }

    public QuickReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        setOrientation(VERTICAL);

        inflater.inflate(R.layout.view_quick_report_header, this);
        Injector.inject(this, this);

        // This line needs the injected field, so it must come after Injector.inject.
        exerciseStatView.setVisibility(GONE);
    }

    /**
     * The delegate gets the card before showReport runs, so any setup it does on the card is
     * already in place when the report is shown.
     */
    public void bindAnswerCard(ExerciseReport report, AnswerCardQuick.Delegate delegate) {
        delegate.bind(answerCard);
        answerCard.showReport(report);

        // Same rule as the footer's divider: hidden for a null or empty keypoint list and visible
        // otherwise, so a later bind with keypoints shows it again.
        if (CollectionUtils.isEmpty(report.getKeypoints())) {
            ToastUtils2.hide(treeTitleView);
        } else {
            treeTitleView.setVisibility(View.VISIBLE);
        }
        // Correct count against the report's question count, not against the length of the answer
        // array.
        answerNumberRightChartView.setData(report.getCorrectCount(), report.getQuestionCount());
        bindDifficulty(report);
    }

    public void bindDiagram(ExerciseReport report, HomeworkReport homeworkReport) {
        // The chart is hidden unless both reports exist and the homework correct statistic is
        // non-null and non-empty; only in that case is it bound to the data.
        if (report == null || homeworkReport == null
                || homeworkReport.getCorrectStat() == null
                || homeworkReport.getCorrectStat().size() == 0) {
            diagramContainer.setVisibility(GONE);
        } else {
            diagramContainer.setVisibility(VISIBLE);
            diagramContainer.bind(report, homeworkReport);
        }
    }

    private void bindDifficulty(ExerciseReport report) {
        difficultyItemView.setDifficultyValue(report.getDifficulty());
        // Display mode 1, where the paper header uses mode 0.
        difficultyItemView.setDisplayMode(1);
        difficultyItemView.disable();
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyTextColor(
                treeTitleView,
                R.color.text_report_section_title
        );
        getThemePlugin().applyTextColor(
                answerCountView,
                R.color.text_exercise_report_stat
        );
        getThemePlugin().applyTextColor(
                answerTimeView,
                R.color.text_exercise_report_stat
        );
        getThemePlugin().applyChildTextColor(
                this,
                R.id.text_answer_count_label,
                R.color.text_exercise_report_stat_label
        );
        getThemePlugin().applyChildTextColor(
                this,
                R.id.text_answer_time_label,
                R.color.text_exercise_report_stat_label
        );
        getThemePlugin().applyChildBackgroundColor(this, R.id.top_divider, R.color.bg_report_divider);
        getThemePlugin().applyChildBackgroundColor(this, R.id.bottom_divider, R.color.bg_report_divider);
        getThemePlugin().applyChildBackgroundColor(this, R.id.container_report, R.color.bg_report);
        // The answer card's background is set by looking up its id through this view, the same way
        // as the containers.
        getThemePlugin().applyChildBackgroundColor(this, R.id.answer_card_quick, R.color.bg_report_answer_card);
        getThemePlugin().applyChildBackgroundColor(this, R.id.container_exercise_stat, R.color.bg_exercise_report_stat);

        getThemePlugin().applyBackgroundDrawable(difficultyBar, R.drawable.bar_difficulty);
        difficultyItemView.applyTheme();
    }
}
