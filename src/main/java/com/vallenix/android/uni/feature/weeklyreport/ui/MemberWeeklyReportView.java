/*
 * Fills the member's weekly summary card: a score circle, province rank, answer count, correct
 * rate and speed, each with its change from the previous report. Each change sets an arrow icon
 * and a text colour through `setArrowIcon` and `setChangeColor`, both driven by one boolean. For
 * rank and speed a drop takes the up arrow, while for count and rate a rise does. With no previous
 * report the change texts get fixed zero values and the icons and colours are left untouched.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.CircleScoreChartView;

import java.text.DecimalFormat;

public class MemberWeeklyReportView extends FbLinearLayout {

    @BindView(R.id.circle_score_chart_view)
    CircleScoreChartView circleScoreChartView;
    @BindView(R.id.province_rank_change_view)
    TextView provinceRankChangeView;
    @BindView(R.id.province_rank_icon_view)
    ImageView provinceRankIconView;
    @BindView(R.id.province_rank_text_view)
    TextView provinceRankTextView;
    @BindView(R.id.answer_count_change_view)
    TextView answerCountChangeView;
    @BindView(R.id.answer_count_change_icon_view)
    ImageView answerCountChangeIconView;
    @BindView(R.id.answer_count_text_view)
    TextView answerCountTextView;
    @BindView(R.id.correct_rate_change_view)
    TextView correctRateChangeView;
    @BindView(R.id.correct_rate_change_icon_view)
    ImageView correctRateChangeIconView;
    @BindView(R.id.correct_rate_text_view)
    TextView correctRateTextView;
    @BindView(R.id.answer_speed_change_view)
    TextView answerSpeedChangeView;
    @BindView(R.id.answer_speed_change_icon_view)
    ImageView answerSpeedChangeIconView;
    @BindView(R.id.answer_speed_text_view)
    TextView answerSpeedTextView;

    public MemberWeeklyReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberWeeklyReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberWeeklyReportView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.weekly_report_member_view, this, true);
        ButterKnife.bind(this);
    }

    public void setData(WeeklyReportItem item, WeeklyReportItem previousItem) {
        double scoreChange = 0;
        if (previousItem != null) {
            scoreChange = item.getScore() - previousItem.getScore();
        }
        // The score is passed with 100.0 as the chart's second argument and the score difference
        // as the third. The difference is 0 without a previous report.
        circleScoreChartView.setData(item.getScore(), 100.0, scoreChange);

        provinceRankTextView.setText(String.valueOf(item.getRankIndex()));
        answerCountTextView.setText(String.valueOf(item.getAnswerCount()));
        double currentRate = 0;
        // A zero answer count gives a rate of 0. The result is capped at 100, so 8 correct of 10
        // shows "80".
        if (item.getAnswerCount() != 0) {
            currentRate = 100.0 * item.getCorrectCount() / item.getAnswerCount();
        }
        currentRate = currentRate > 100 ? 100.0 : currentRate;
        correctRateTextView.setText(formatNumber(currentRate));
        double answerSpeed = item.getAvgSpeed();
        answerSpeedTextView.setText(formatNumber(answerSpeed));

        if (previousItem == null) {
            provinceRankChangeView.setText("0");
            answerCountChangeView.setText("+0");
            correctRateChangeView.setText("+0%");
            answerSpeedChangeView.setText("0");
        } else {
            // Ranks from different quizzes are not compared: the text reads "0" and the rank icon
            // and colour keep whatever they had before.
            if (item.getQuizId() != previousItem.getQuizId()) {
                provinceRankChangeView.setText("0");
            } else {
                // A smaller rank index counts as a gain: rank 12 after 15 gives -3, which shows an
                // up arrow in the first colour and the text "3".
                int provinceRankChange = item.getRankIndex() - previousItem.getRankIndex();
                setArrowIcon(provinceRankIconView, provinceRankChange <= 0);
                setChangeColor(provinceRankChangeView, provinceRankChange <= 0);
                provinceRankChangeView.setText(String.valueOf(Math.abs(provinceRankChange)));
            }

            int answerCountChange = item.getAnswerCount() - previousItem.getAnswerCount();
            // A count change of 0 or more takes the up arrow and a "+" prefix: 20 after 25 shows a
            // down arrow and "-5".
            setArrowIcon(answerCountChangeIconView, answerCountChange >= 0);
            setChangeColor(answerCountChangeView, answerCountChange >= 0);
            if (answerCountChange >= 0) {
                answerCountChangeView.setText("+" + String.valueOf(answerCountChange));
            } else {
                answerCountChangeView.setText(String.valueOf(answerCountChange));
            }

            //correct rate
            double preRate = 0;
            if (previousItem.getAnswerCount() != 0) {
                // The previous rate uses the same zero-answer and 100 cap rules as the current
                // one, so the difference stays within -100 to 100.
                preRate = previousItem.getCorrectCount() * 100.0 / previousItem.getAnswerCount();
            }
            preRate = preRate > 100.0 ? 100.0 : preRate;
            double rateChange = currentRate - preRate;

            setArrowIcon(correctRateChangeIconView, rateChange >= 0);
            setChangeColor(correctRateChangeView, rateChange >= 0);
            if (rateChange >= 0) {
                correctRateChangeView.setText("+" + formatNumber(rateChange) + "%");
            } else {
                correctRateChangeView.setText(formatNumber(rateChange) + "%");
            }

            // Speed is compared uncapped. A lower value counts as the gain: 30 after 34 gives -4,
            // which shows an up arrow and "4".
            double speedChange = answerSpeed - previousItem.getAvgSpeed();
            setArrowIcon(answerSpeedChangeIconView, speedChange <= 0);
            setChangeColor(answerSpeedChangeView, speedChange <= 0);
            answerSpeedChangeView.setText(formatNumber(Math.abs(speedChange)));
        }
    }

    /**
     * `true` selects the up-arrow drawable and `false` the down-arrow drawable. `keep` is whatever
     * condition the caller treats as a gain.
     */
    private void setArrowIcon(ImageView view, boolean keep) {
        if (keep) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.week_report_arrow_up));
        } else {
            view.setImageDrawable(getResources().getDrawable(R.drawable.week_report_arrow_down));
        }
    }

    /**
     * The same `keep` value as the arrow picks the text colour: "#FF6619" when true and "#3C7CFC"
     * when false.
     */
    private void setChangeColor(TextView view, boolean keep) {
        if (keep) {
            view.setTextColor(Color.parseColor("#FF6619"));
        } else {
            view.setTextColor(Color.parseColor("#3C7CFC"));
        }
    }

    /**
     * At most one decimal: 7/3 shows "2.3" and 80.0 shows "80".
     */
    private String formatNumber(double value) {
        return new DecimalFormat("#.#").format(value);
    }

}
