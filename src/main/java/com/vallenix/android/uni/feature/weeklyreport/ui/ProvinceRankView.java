/*
 * Shows a member's province ranking: the rank number, the total user count, a pyramid chart placed
 * by rank, the share of users ranked below, and the rank change since the previous report. init
 * inflates the layout into this view and binds the five annotated fields, and setRankInfo writes
 * into those fields.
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
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PyramidChartView;

import java.text.DecimalFormat;

public class ProvinceRankView extends FbLinearLayout {
    @BindView(R.id.rank_surpass_text_view)
    TextView rankSurpassTextView;
    @BindView(R.id.rank_change_text_view)
    TextView rankChangeTextView;
    @BindView(R.id.user_count_view)
    TextView userCountView;
    @BindView(R.id.pyramid_chart_view)
    PyramidChartView pyramidChartViewView;
    @BindView(R.id.title_rank_text_view)
    TextView titleRankTextView;

    public ProvinceRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProvinceRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProvinceRankView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.weekly_report_province_rank_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * current and its meta must be non-null; last may be null. A smaller rank is better, because
     * the share below is highest at rank 1.
     */
    public void setRankInfo(WeeklyReportItem current, WeeklyReportItem last) {
        int rank = current.getRankIndex();
        int memberCount = current.getMeta().getUserCount();

        titleRankTextView.setText(String.valueOf(rank));
        userCountView.setText("总" + memberCount + "人");
        pyramidChartViewView.setData(rank, memberCount);

        // The share of users behind this rank uses at most one decimal. Rank 50 of 200 gives
        // 100*150/200 = 75, shown as 75%; rank 1 of 3 gives 66.67, shown as 66.7%.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String surpass = decimalFormat.format(100.0 * (memberCount - rank) / memberCount) + "%";
        rankSurpassTextView.setText(surpass);

        // Ranks are compared only with a previous report for the same quiz id; otherwise, or when
        // last is null, +0 is shown. The sign is flipped because lower is better: last 30 and
        // current 25 give change -5, shown as +5, and current 35 shows -5.
        if (last != null && current.getQuizId() == last.getQuizId()) {
            int change = current.getRankIndex() - last.getRankIndex();
            if (change <= 0) {
                rankChangeTextView.setText("+" + Math.abs(change));
            } else {
                rankChangeTextView.setText("-" + change);
            }
        } else {
            rankChangeTextView.setText("+0");
        }
    }
}
