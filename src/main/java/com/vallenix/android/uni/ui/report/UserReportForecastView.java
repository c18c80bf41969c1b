/*
 * Fills the forecast section of a user report from one SimpleUserReport: the trend chart, an
 * optional distribution chart, the forecast and best forecast scores, the rank and total users,
 * last year's figures, the practice statistics and a nested exercise view. setReportAnimated is
 * the single entry point that routes each report value to its view. applyTheme colors this layout
 * and then the nested exercise view. getMagics gathers the animatable parts, including those of
 * the nested view, so a caller can start them together.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.protal.SimpleUserReport;

import unnamed.Magic;
import unnamed.PercentFormatter;

public class UserReportForecastView extends FbLinearLayout {

    @ViewId(R.id.dist_view)
    private ReportDistView distView;
    @ViewId(R.id.dist_axis)
    private ReportImageAxis distAxis;
    @ViewId(R.id.trend_view)
    private ReportTrendView trendView;
    @ViewId(R.id.trend_axis)
    private ReportImageAxis trendAxis;
    @ViewId(R.id.text_forecast)
    private TextView forecastView;
    @ViewId(R.id.text_max_forecast)
    private TextView maxForecastView;
    @ViewId(R.id.stat_item_answer_time)
    private UserReportExerciseStatItemView answerTimeView;
    @ViewId(R.id.stat_item_exercise_count)
    private UserReportExerciseStatItemView exerciseCountView;
    @ViewId(R.id.stat_item_checkin_count)
    private UserReportExerciseStatItemView checkinCountView;
    @ViewId(R.id.text_my_rank)
    private MagicIntView myRankView;
    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;
    @ViewId(R.id.text_forecast_empty)
    private TextView forecastEmptyTipView;
    @ViewId(R.id.container_forecast_not_empty)
    private ViewGroup forecastNotEmptyContainer;
    @ViewId(R.id.container_graph_dist)
    private View distContainer;
    @ViewId(R.id.user_report_exercise_view)
    private UserReportExerciseView exerciseView;
    @ViewId(R.id.max_score_last_year)
    private TextView maxScoreLastYear;
    @ViewId(R.id.max_done_last_year)
    private TextView maxDoneLastYear;

    public UserReportForecastView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    public UserReportForecastView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public UserReportForecastView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attributes) {
        super.init(context, inflater, attributes);
        inflater.inflate(R.layout.view_user_report_forecast, this, true);
        setOrientation(VERTICAL);
        Injector.inject(this, this);
    }

    public void setReport(SimpleUserReport userReport) {
        setReportAnimated(userReport, false);
    }

    public void setReportAnimated(SimpleUserReport userReport, boolean animated) {
        // The trend view renders its bitmap right away; with animated set, its reveal starts at
        // once.
        trendView.setData(new ReportTrendView.TrendData(
                userReport.getFullMark(),
                userReport.getTrends()), animated);
        trendAxis.setMaxValue(userReport.getFullMark());

        // The distribution chart appears only when sigma is positive; otherwise its container is
        // GONE and the chart keeps whatever it showed before.
        if (userReport.getSigma() > 0) {
            distContainer.setVisibility(VISIBLE);
            distView.setReport(userReport, animated);
            distAxis.setMaxValue(userReport.getFullMark());
        } else {
            distContainer.setVisibility(GONE);
        }

        if (userReport.hasForecastScore()) {
            forecastNotEmptyContainer.setVisibility(VISIBLE);
            forecastEmptyTipView.setVisibility(GONE);
            String forecastScore = PercentFormatter.format(userReport.getForecastScore());
            forecastView.setText(forecastScore);
        } else {
            // INVISIBLE keeps the space of the forecast block while the empty tip is shown, so the
            // layout does not jump.
            forecastNotEmptyContainer.setVisibility(INVISIBLE);
            forecastEmptyTipView.setVisibility(VISIBLE);
        }

        // Both last-year lines depend on the last-year text alone; the maximum score is cast to
        // int, which drops its fractional part.
        if (userReport.getLastYearText() != null) {
            maxDoneLastYear.setText("• " + userReport.getLastYearText()
                + "全站最高答题量为" + Integer.toString(userReport.getLastYearMaxQuestionCount()) + "道");
            maxScoreLastYear.setText("• " + userReport.getLastYearText()
                + "全站最高分为" + Integer.toString((int) userReport.getLastYearMaxScore()));
            maxScoreLastYear.setVisibility(VISIBLE);
            maxDoneLastYear.setVisibility(VISIBLE);
        } else {
            maxDoneLastYear.setVisibility(GONE);
            maxScoreLastYear.setVisibility(GONE);
        }

        // Without a best forecast score, the text shows EMPTY_VALUE as a plain number, not the
        // integer view's own empty display.
        String forecast = userReport.hasMaxForecastScore()
                ? PercentFormatter.format(userReport.getMaxForecastScore())
                : String.valueOf(MagicIntView.EMPTY_VALUE);
        maxForecastView.setText(forecast);

        int rank = userReport.hasScoreRankIndex() ? userReport.getScoreRankIndex(): MagicIntView.EMPTY_VALUE;
        myRankView.setValue(rank, animated);
        totalCountView.setValue(userReport.getTotalUserCount(), animated);

        checkinCountView.setValue(userReport.getExerciseDay(), animated);

        // The unit starts as seconds and steps up only when the time strictly exceeds the limit.
        // Example: 5400 s becomes round(1.5) = 2 hours; exactly 3600 s becomes 60 minutes; exactly
        // 60 s stays 60 seconds.
        String unit = getContext().getString(com.live.puzzle.R.string.second);
        int time = userReport.getExerciseTime();
        if (time > 60 * 60) {
            unit = getContext().getString(com.live.puzzle.R.string.hour);
            time = Math.round((float) time / (60 * 60));
        } else if (time > 60) {
            unit = getContext().getString(com.live.puzzle.R.string.minute);
            time = Math.round((float) time / 60);
        }

        answerTimeView.setUnit(unit);
        answerTimeView.setValue(time, animated);
        exerciseCountView.setValue(userReport.getExerciseCount(), animated);
        // The nested exercise view is always set without animation, whatever the animated flag
        // says; its animations are still returned by getMagics.
        exerciseView.setReport(userReport);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundColor(this, R.id.container_forecast, R.color.bg_report_forecast);
        getThemePlugin().applyBackgroundColor(this, R.id.container_forecast_rank, R.color.bg_report_forecast_rank);
        getThemePlugin().applyBackgroundColor(this, R.id.container_graph_trend, R.color.bg_report_graph_trend);
        getThemePlugin().applyBackgroundColor(this, R.id.container_graph_dist, R.color.bg_report_graph_dist);
        getThemePlugin().applyBackgroundColor(this, R.id.container_exercise_stat, R.color.bg_report_stat);
        // The cast selects the overload that takes the view itself, rather than a parent with a
        // child id.
        getThemePlugin().applyBackgroundColor((View) maxScoreLastYear, R.color.bg_report_forecast_rank);
        getThemePlugin().applyBackgroundColor((View) maxDoneLastYear, R.color.bg_report_forecast_rank);

        getThemePlugin().applyTextColor(forecastView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(forecastEmptyTipView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(maxForecastView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(myRankView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(totalCountView, R.color.text_report_forecast_rank);

        getThemePlugin().applyTextColor(this, R.id.text_rank_sep, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(this, R.id.text_forecast_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_max_forecast_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_rank_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_trend_label, R.color.text_report_graph_label);
        getThemePlugin().applyTextColor(this, R.id.text_dist_label, R.color.text_report_graph_label);
        getThemePlugin().applyTextColor(this, R.id.text_fen, R.color.text_report_forecast);

        getThemePlugin().applyTextColor(maxScoreLastYear, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxDoneLastYear, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxDoneLastYear, R.color.max_score_last_year);
        getThemePlugin().applyTextColor(maxScoreLastYear, R.color.max_score_last_year);

        // The nested view is themed explicitly, after this layout's own colors have been set.
        exerciseView.applyTheme();
    }

    /**
     * Seven animations of this view, followed by the five from the exercise view, give twelve
     * entries in one array.
     */
    public Magic[] getMagics() {
        Magic[] magics = new Magic[] {
            myRankView,
            totalCountView,
            trendView,
            distView,
            answerTimeView.getMagic(),
            checkinCountView.getMagic(),
            exerciseCountView.getMagic(),
        };
        Magic[] exerciseMagics = exerciseView.getMagics();
        Magic[] allMagics = new Magic[magics.length + exerciseMagics.length];
        System.arraycopy(magics, 0, allMagics, 0, magics.length);
        System.arraycopy(exerciseMagics, 0, allMagics, magics.length, exerciseMagics.length);
        return allMagics;
    }
}
