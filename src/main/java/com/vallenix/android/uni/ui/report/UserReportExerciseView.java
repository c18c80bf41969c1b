/*
 * Shows the exercise figures from a report: answer count, maximum question count, rank, total
 * users and correct rate, each in an animated integer view. setReportAnimated pushes the values
 * into those views, and applyTheme colors them and the labels around them. getMagics lists the
 * five integer views so a parent can start their animations.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.protal.SimpleUserReport;

import unnamed.Magic;

public class UserReportExerciseView extends FbLinearLayout {

    @ViewId(R.id.text_answer_count)
    private MagicIntView answerCountView;
    @ViewId(R.id.text_max_answer_count)
    private MagicIntView maxAnswerCountView;
    @ViewId(R.id.text_my_rank)
    private MagicIntView myRankView;
    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;
    @ViewId(R.id.text_correct_rate)
    private MagicIntView correctRateView;

    public UserReportExerciseView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    public UserReportExerciseView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public UserReportExerciseView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attributes) {
        super.init(context, inflater, attributes);
        inflater.inflate(R.layout.view_user_report_exercise, this, true);
        setOrientation(VERTICAL);
        // Fields are injected only after the layout is inflated, so every id refers to a child of
        // this view.
        Injector.inject(this, this);
    }

    public void setReport(SimpleUserReport userReport) {
        // Plain variant; the values are set with animation turned off.
        setReportAnimated(userReport, false);
    }

    public void setReportAnimated(SimpleUserReport userReport, boolean animated) {
        answerCountView.setValue(userReport.getAnswerCount(), animated);
        maxAnswerCountView.setValue(userReport.getMaxQuestionCount(), animated);

        // Without a count rank, EMPTY_VALUE is passed, which the integer view uses as its no-value
        // marker.
        int rank = userReport.hasCountRankIndex() ? userReport.getCountRankIndex() : MagicIntView.EMPTY_VALUE;
        myRankView.setValue(rank, animated);
        totalCountView.setValue(userReport.getTotalUserCount(), animated);

        // Correct rate as a whole percent. Example: 37 correct out of 50 gives 0.74 * 100 = 74. If
        // the answer count is 0, the float division gives NaN or infinity, which Math.round turns
        // into 0 or Integer.MAX_VALUE.
        int correctRate = userReport.hasForecastScore() ? Math.round((float) userReport.getCorrectCount()
                / userReport.getAnswerCount() * 100) : MagicIntView.EMPTY_VALUE;
        correctRateView.setValue(correctRate, animated);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Background colors go to child containers that are looked up by id inside this view.
        getThemePlugin().applyBackgroundColor(this, R.id.container_answer_correct_rate, R.color.bg_report_forecast);
        getThemePlugin().applyBackgroundColor(this, R.id.question_count_container, R.color.bg_report_forecast_rank);

        getThemePlugin().applyTextColor(answerCountView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(myRankView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(totalCountView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxAnswerCountView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(correctRateView, R.color.text_report_forecast);

        getThemePlugin().applyTextColor(this, R.id.text_rank_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_rank_sep, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_unit, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_unit, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_max_answer_count_label, R.color.text_report_forecast_rank_label);
    }

    /**
     * The five integer views in display order; a parent such as the forecast view appends them to
     * its own list.
     */
    public Magic[] getMagics() {
        return new Magic[] {
                answerCountView,
                maxAnswerCountView,
                myRankView,
                totalCountView,
                correctRateView,
        };
    }
}
