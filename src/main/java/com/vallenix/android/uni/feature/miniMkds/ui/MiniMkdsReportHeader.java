/*
 * Fills the top summary of the mock exam report: title and submit time, finishing rank, beat
 * percentage, participant count, a ring chart of correct answers, the best and average correct
 * counts, and an exam status line. bindReport writes every view from one ExerciseReport and
 * highlights numbers with spans whose offsets are counted from the fixed text before each number.
 * bindExamStatus adds per-status tallies or hides that section. The span style and blue color are
 * reread on each bind and each applyTheme. Clicks on the explanation icon are forwarded to an
 * ExplainationListener.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.SpannableUtils;
import unnamed.ThemeAware;
import unnamed.ColorUtils;
import unnamed.AnswerStatusUtils;
import unnamed.TimeFormatter;
import unnamed.PercentFormatter;
import unnamed.CollectionUtils;

/**
 * 模考报告顶部概述视图
 */

public class MiniMkdsReportHeader extends FbLinearLayout implements ThemeAware {

    @BindView(android.support.v4.R.id.title)
    TextView titleView;
    @BindView(R.id.submit_time)
    TextView submitTimeView;
    @BindView(R.id.finish_tip)
    TextView finishTipView;
    @BindView(R.id.defeat_number)
    TextView defeatNumberView;
    @BindView(R.id.join_status)
    TextView joinStatusView;
    @BindView(R.id.explaination)
    ImageView explainationView;
    @BindView(R.id.answer_status)
    RightAnswerDoubleRingChartView answerStatusView;
    @BindView(R.id.max_answer_right_number)
    TextView maxAnswerRightNumberView;
    @BindView(R.id.averge_answer_right_number)
    TextView avergeAnswerRightNumberView;
    @BindView(R.id.exam_info_label)
    TextView examInfoLabelView;
    @BindView(R.id.exam_status)
    TextView examStatusView;
    @BindView(R.id.label_divider)
    View divider;


    /**
     * Text appearance for the rank number and color for the beat percentage; both are set by
     * loadStyleAndColors and read only while building spans.
     */
    private int orderTextStyle;
    private int blueLabelColor;

    public MiniMkdsReportHeader(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout's children are attached to this view, so they exist before ButterKnife looks
        // them up.
        inflater.inflate(R.layout.view_mini_mkds_report_header, this, true);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseReport report, ExplainationListener explainationListener) {
        titleView.setText(String.format("已完成【%s】", report.getName()));
        submitTimeView.setText(String.format("交卷时间：%s", TimeFormatter.formatFullTime(report.getSubmitTime())));

        // Loaded before the spans below read the two fields.
        loadStyleAndColors();
        // The rank starts after five characters (three before the spaces, then the two spaces);
        // for rank 12 the styled range is 5 to 7.
        SpannableString orderText = SpannableUtils.applyTextAppearance(getContext(),
                String.format("你是第  %s  位完成考试的", report.getSubmitRank()),
                orderTextStyle,
                0 + 5,
                0 + 5 + String.valueOf(report.getSubmitRank()).length());
        finishTipView.setText(orderText);

        String defeatGeniusNumber = PercentFormatter.format(report.getBeatPercentage());
        SpannableStringBuilder defeatPercentageSpanBuilder = new SpannableStringBuilder(
                String.format("已击败 %s%% 的考生", defeatGeniusNumber));
        // The span starts after the four characters before the number and ends one past it, so the
        // percent sign is colored too; for "85.5" the range is 4 to 9.
        defeatPercentageSpanBuilder.setSpan(new ForegroundColorSpan(blueLabelColor),
                0 + 4, 1 * defeatGeniusNumber.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        defeatNumberView.setText(defeatPercentageSpanBuilder);

        joinStatusView.setText(String.format("共%s人参加模考（截止至%s）",
                report.getTotalCount(), TimeFormatter.formatShortTime(report.getGetReportTime())));

        // The listener may be null, and a rebind replaces the previous click handler.
        explainationView.setOnClickListener(v -> {
            if (explainationListener != null) {
                explainationListener.onExplainationClick();
            }
        });

        // The chart draws nothing unless correct is between 0 and total and total is above 0.
        answerStatusView.setData(report.getCorrectCount(), report.getQuestionCount());
        maxAnswerRightNumberView.setText(String.format("%s题", report.getHighestCorrectNum()));
        // The average correct count goes through PercentFormatter, the same formatter used for the
        // beat percentage.
        avergeAnswerRightNumberView.setText(
                String.format("%s题", PercentFormatter.format(report.getAvgCorrectNum())));

        bindExamStatus(report);
    }

    private void loadStyleAndColors() {
        orderTextStyle = ColorUtils.resolveStyle(getContext(), R.style.Text_MiniMkdsReport_Finish_order);
        blueLabelColor = ColorUtils.getColor(getContext(), R.color.mini_mkds_report_label_blue);
    }

    /**
     * The status section shows only when the report has keypoints; otherwise the label, text and
     * divider are all hidden.
     */
    private void bindExamStatus(ExerciseReport report) {
        if (report == null || CollectionUtils.isEmpty(report.getKeypoints())) {
            examInfoLabelView.setVisibility(GONE);
            examStatusView.setVisibility(GONE);
            divider.setVisibility(GONE);
            return;
        }
        examInfoLabelView.setVisibility(VISIBLE);
        examStatusView.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        int noAnswerNumber = 0;
        int cantAnswerNumber = 0;
        int wrongAnswerNumber = 0;
        // Each answer falls into at most one tally, checked in the order can't answer, no answer,
        // then wrong or partly correct. Answers matching none of these are not counted; the
        // correct figure comes from getCorrectCount.
        if (report.getAnswers() != null) {
            for (AnswerReport answerReport : report.getAnswers()) {
                if (AnswerStatusUtils.isCantAnswer(answerReport.getStatus())) {
                    cantAnswerNumber++;
                } else if (AnswerStatusUtils.isNoAnswer(answerReport.getStatus())) {
                    noAnswerNumber++;
                } else if (AnswerStatusUtils.isWrong(answerReport.getStatus())
                        || AnswerStatusUtils.isPartlyCorrect(answerReport.getStatus())) {
                    wrongAnswerNumber++;
                }
            }
        }

        // Null answers give a total of 0 rather than failing.
        int totalNumber = report.getAnswers() != null ? report.getAnswers().length : 0;
        String examStatus = getContext().getString(R.string.desc_exam_status, totalNumber,
                report.getCorrectCount(), wrongAnswerNumber);
        // The no-answer and can't-answer clauses are appended only when their counts are nonzero.
        if (noAnswerNumber != 0) {
            examStatus += getContext().getString(R.string.desc_exam_status_no_answer, noAnswerNumber);
        }
        if (cantAnswerNumber != 0) {
            examStatus += getContext().getString(R.string.desc_exam_status_cant_answer, cantAnswerNumber);
        }
        // 高亮正确题数所在区间
        int correctPreLength = String.valueOf(totalNumber).length() + 5;
        // The offsets place the correct count five characters after the total's digits; with 20
        // questions and 15 correct the range is 7 to 9. Appending the elapsed time afterwards
        // leaves these leading offsets valid.
        int correctLength = String.valueOf(report.getCorrectCount()).length() + correctPreLength;
        examStatus += getContext().getString(R.string.desc_exam_status_total_elapsed_time, TimeFormatter.formatDuration(report.getElapsedTime()));
        SpannableString spanString = SpannableUtils.applyTextAppearance(
                getContext(), examStatus, R.style.Text_UserReport_SectionDesc_CorrectAnswer,
                correctPreLength, correctLength);
        examStatusView.setText(spanString);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Refreshes the span style and color fields, but the spans already on finishTipView and
        // defeatNumberView keep their old look until bindReport runs again.
        loadStyleAndColors();

        getThemePlugin().applyTextColor(this, android.support.v4.R.id.title, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.submit_time, R.color.mini_mkds_report_label_gray);
        getThemePlugin().applyTextColor(this, R.id.finish_tip, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.defeat_number, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.join_status, R.color.mini_mkds_report_label_gray);
        getThemePlugin().applyTextColor(this, R.id.answer_total_label, R.color.mini_mkds_report_label_white);
        getThemePlugin().applyTextColor(this, R.id.max_answer_right_number_label, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.max_answer_right_number, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.averge_answer_right_number_label, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.averge_answer_right_number, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.exam_info_label, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(this, R.id.exam_status, R.color.mini_mkds_report_label_gray_dark);

        getThemePlugin().applyImage(this, R.id.icon_correct, R.drawable.icon_mini_mkds_correct);
        getThemePlugin().applyImage(this, R.id.explaination, R.drawable.icon_mini_mkds_explaination);

        getThemePlugin().applyBackgroundColor(this, R.id.state_divider, com.live.puzzle.R.color.new_divider_gray);
        getThemePlugin().applyBackgroundColor(this, R.id.label_divider, com.live.puzzle.R.color.new_divider_gray);
        getThemePlugin().applyBackgroundColor(this, R.id.answer_number_divider, com.live.puzzle.R.color.new_divider_gray);
        getThemePlugin().applyBackground(this, R.id.state_container, com.live.puzzle.R.drawable.card_bg);
        getThemePlugin().applyBackground(this, R.id.answer_number_container, com.live.puzzle.R.drawable.card_bg);
        getThemePlugin().applyBackground(this, R.id.answer_total_label, R.drawable.btn_round_gradient_new_blue);
    }

    /**
     * Callback for the explanation icon; the fragment opens the explanation dialog from it.
     */
    public interface ExplainationListener {
        void onExplainationClick();
    }
}
