/*
 * Shows a weekly answer-speed card: the capped average speed, its percentage change from the
 * previous report, the group average, and a horizontal bar chart comparing each keypoint's speed
 * now with its previous value. `init` inflates and binds the layout, then hides the arrow view.
 * `setData` builds three parallel lists from the keypoints, reverses them together and copies them
 * into arrays for the chart.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypointMeta;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.HorizontalBarChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnswerSpeedView extends FbLinearLayout {

    /**
     * Ceiling applied to this report's and the previous report's average speeds before they are
     * displayed or compared.
     */
    private final int maxSpeed = 999;

    @BindView(R.id.title_speed_text_view)
    TextView titleSpeedTextView;
    @BindView(R.id.horizontal_bar_chart_view)
    HorizontalBarChartView horizontalBarChartView;
    @BindView(R.id.speed_change_text_view)
    TextView speedChangeTextView;
    @BindView(R.id.speed_avg_text_view)
    TextView speedAvgTextView;
    /**
     * This id comes from a different `R` class than the other bindings.
     */
    @BindView(com.live.puzzle.R.id.arrow_view)
    View arrowView;

    public AnswerSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnswerSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerSpeedView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.weekly_report_answer_speed_view, this, true);
        ButterKnife.bind(this);

        // The arrow stays hidden; nothing else in this class changes its visibility.
        arrowView.setVisibility(View.INVISIBLE);
    }

    public void setData(WeeklyReportItem item, WeeklyReportItem previousItem) {

        // A speed of 1500 is shown and compared as 999.
        double avgSpeed = item.getAvgSpeed();
        if (avgSpeed > maxSpeed) {
            avgSpeed = maxSpeed;
        }
        titleSpeedTextView.setText(formatSpeed(avgSpeed));

        if (previousItem == null) {
            speedChangeTextView.setText("+0%");
        } else {
            double previousSpeed = previousItem.getAvgSpeed();
            if (previousSpeed > maxSpeed) {
                previousSpeed = maxSpeed;
            }
            double speedChange = 0;
            if (previousSpeed > 0) {
                // Relative change in percent of the capped previous speed: 40 now against 50
                // before gives (40-50)*100/50 = -20. A previous speed of 0 or less leaves the
                // change at 0.
                speedChange = (avgSpeed - previousSpeed) * 100.0 / previousSpeed;
            }
            // A change of -20 is shown as "+20%" and a change of +20 as "-20%". A change of 0
            // shows as "+0%".
            if (speedChange <= 0) {
                speedChangeTextView.setText("+" + formatSpeed(Math.abs(speedChange)) + "%");
            } else {
                speedChangeTextView.setText("-" + formatSpeed(speedChange) + "%");
            }
        }

        // The group average comes from the meta and is not capped.
        speedAvgTextView.setText(formatSpeed(item.getMeta().getAvgSpeed()));

        List<String> keypointList = new ArrayList<>();
        List<Double> keypointSpeedList = new ArrayList<>();
        List<Double> preKeypointSpeedList = new ArrayList<>();
        // The loop condition tolerates a null keypoint array, which yields an empty chart.
        for (int i = 0; item.getKeypoints() != null && i < item.getKeypoints().length; i++) {
            WeeklyReportKeypoint keypoint = item.getKeypoints()[i];
            WeeklyReportKeypointMeta keypointMeta = keypoint.getMeta();
            // Keypoints with an id of 0 or less are left out of all three lists, so the lists stay
            // the same length and aligned by index.
            if (keypoint.getId() > 0) {
                String keypointName = keypoint.getName();
                if (keypointName.length() > 4) {
                    keypointName = keypointName.substring(0, 4);
                }
                keypointList.add(keypointName);
                keypointSpeedList.add(keypoint.getSpeed());
                // A keypoint without meta gets 0.0 as its previous speed, keeping the lists
                // aligned.
                if (keypointMeta != null) {
                    preKeypointSpeedList.add(keypointMeta.getSpeed());
                } else {
                    preKeypointSpeedList.add(0.0);
                }
            }
        }
        // All three lists are reversed together, so the chart receives keypoints in the opposite
        // order from the report while names and values stay paired.
        Collections.reverse(keypointList);
        Collections.reverse(keypointSpeedList);
        Collections.reverse(preKeypointSpeedList);

        // The arrays are sized from lists of equal length, so each index copies one name with its
        // two speeds.
        String[] keypointNames = new String[keypointList.size()];
        double[] keypointSpeeds = new double[keypointSpeedList.size()];
        double[] preKeypointSpeeds = new double[preKeypointSpeedList.size()];
        for (int i = 0; i < keypointList.size(); i++) {
            if (keypointNames.length > i) {
                keypointNames[i] = keypointList.get(i);
            }
            if (keypointSpeeds.length > i) {
                keypointSpeeds[i] = keypointSpeedList.get(i);
            }
            if (preKeypointSpeeds.length > i) {
                preKeypointSpeeds[i] = preKeypointSpeedList.get(i);
            }
        }
        horizontalBarChartView.setData(keypointNames, keypointSpeeds, preKeypointSpeeds);
    }

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero: 12.0 becomes "12" and 7/3 becomes
     * "2.3".
     */
    private String formatSpeed(double speed) {
        return new DecimalFormat("#.#").format(speed);
    }

}
