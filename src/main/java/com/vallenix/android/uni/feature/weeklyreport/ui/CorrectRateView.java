/*
 * Shows a weekly correct-rate card: the overall rate, a radar chart of each keypoint's rate now
 * and before, the change from the previous report and the group's average rate. `setData` does
 * nothing when the report has no keypoints. Overall and average rates go through
 * `calcCorrectPercent`, which returns 0 for no answers and caps at 100. Per-keypoint rates are
 * computed inline without that cap.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypointMeta;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.RadarChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CorrectRateView extends FbLinearLayout {

    @BindView(R.id.radar_chart_view)
    RadarChartView radarChartView;
    @BindView(R.id.title_rate_text_view)
    TextView titleRateTextView;
    @BindView(R.id.rate_change_text_view)
    TextView rankChangeTextView;
    @BindView(R.id.rate_avg_text_view)
    TextView rateAvgTextView;

    public CorrectRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CorrectRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectRateView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.weekly_report_correct_rate_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The early return leaves every text and the chart as they were, so a report without keypoints
     * shows no change at all.
     */
    public void setData(WeeklyReportItem item, WeeklyReportItem previousItem) {
        if (item.getKeypoints() == null || item.getKeypoints().length == 0) {
            return;
        }
        // 45 correct of 60 answers gives 75.0, shown as "75" with no percent sign.
        double rate = calcCorrectPercent(item.getCorrectCount(), item.getAnswerCount());
        titleRateTextView.setText(formatRate(rate));

        List<String> keypointList = new ArrayList<>();
        List<Double> keypointRateList = new ArrayList<>();
        List<Double> preKeypointRateList = new ArrayList<>();
        for (int i = 0; i < item.getKeypoints().length; i++) {
            WeeklyReportKeypoint keypoint = item.getKeypoints()[i];
            WeeklyReportKeypointMeta keypointMeta = keypoint.getMeta();
            // Only keypoints with a positive id reach the chart. Names, current rates and previous
            // rates are appended together, so the three lists stay aligned.
            if (keypoint.getId() > 0) {
                String keypointName = keypoint.getName();
                if (keypointName.length() > 4) {
                    keypointName = keypointName.substring(0, 4);
                }
                keypointList.add(keypointName);
                int answerCount = keypoint.getAnswerCount();
                int correctCount = keypoint.getCorrectCount();
                // A keypoint with no answers gets 0.0, avoiding a division by zero; 3 correct of 4
                // gives 75.0.
                Double answerRate = answerCount > 0 ? (double) correctCount * 100.0 / (double) answerCount : 0.0;
                keypointRateList.add(answerRate);
                // Missing meta counts as zero previous answers, which yields a previous rate of
                // 0.0.
                int preAnswerCount = keypointMeta != null ? keypointMeta.getAnswerCount() : 0;
                int preCorrectCount = keypointMeta != null ? keypointMeta.getCorrectCount() : 0;
                Double preAnswerRate = preAnswerCount > 0 ? (double) preCorrectCount * 100.0 / (double) preAnswerCount : 0.0;
                preKeypointRateList.add(preAnswerRate);
            }
        }
        // The arrays are built from lists of equal length and keep the report's keypoint order,
        // with no reversal.
        String[] keypointNames = new String[keypointList.size()];
        double[] keypointSpeeds = new double[keypointRateList.size()];
        double[] preKeypointSpeeds = new double[preKeypointRateList.size()];
        for (int i = 0; i < keypointList.size(); i++) {
            if (keypointNames.length > i) {
                keypointNames[i] = keypointList.get(i);
            }
            if (keypointSpeeds.length > i) {
                keypointSpeeds[i] = keypointRateList.get(i);
            }
            if (preKeypointSpeeds.length > i) {
                preKeypointSpeeds[i] = preKeypointRateList.get(i);
            }
        }
        radarChartView.setData(keypointNames, keypointSpeeds, preKeypointSpeeds);

        // With no previous report the change reads "+0%". Otherwise both rates are capped
        // percentages, so 75 now against 80 before gives -5, shown as "-5%", and a gain of 2.5
        // shows as "+2.5%".
        if (previousItem == null) {
            rankChangeTextView.setText("+0%");
        } else {
            double previousRate = calcCorrectPercent(previousItem.getCorrectCount(), previousItem.getAnswerCount());
            double rateChange = rate - previousRate;
            if (rateChange >= 0) {
                rankChangeTextView.setText("+" + formatRate(rateChange) + "%");
            } else {
                rankChangeTextView.setText(formatRate(rateChange) + "%");
            }
        }

        // The group average uses the meta totals with the same zero-answer and 100 cap rules.
        double avgCorrectRate =  calcCorrectPercent(item.getMeta().getCorrectCount(), item.getMeta().getAnswerCount());
        rateAvgTextView.setText(formatRate(avgCorrectRate) + "%");
    }

    /**
     * Returns `correctCount` over `answerCount` as a percent. A count of zero or below yields 0,
     * and anything above 100 is cut to 100, so 110 correct of 100 gives 100.
     */
    private double calcCorrectPercent(int correctCount, int answerCount) {
        double rate = 0.0f;
        if (answerCount > 0) {
            rate = (double) correctCount / (double) answerCount * 100.0;
        }
        rate = rate > 100.0 ? 100.0 : rate;
        return rate;
    }

    private String formatRate(double rate) {
        return new DecimalFormat("#.#").format(rate);
    }

}
