/*
 * Renders one row of the forecast history list from a report summary: paper title, score,
 * difficulty and a marker for a report still being prepared. During init the row layout is
 * inflated, and then Injector fills the annotated view fields. bind depends on those fields, so it
 * can only work after init has run.
 */
package com.vallenix.android.uni.feature.forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

import unnamed.PercentFormatter;

public class ForecastHistoryItemView extends FbLinearLayout {
    @ViewId(R.id.paper_title)
    private TextView paperTitleView;

    @ViewId(R.id.score)
    private TextView scoreView;

    @ViewId(R.id.difficulty)
    private TextView difficultyView;

    @ViewId(R.id.report_waiting)
    private TextView reportWaiting;

    public ForecastHistoryItemView(Context context) {
        super(context);
    }

    public ForecastHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final LayoutInflater inflater, final AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout has to be inflated into this view before injection, or the annotated ids
        // would not be found.
        inflater.inflate(R.layout.view_item_forecast_history, this);
        setBackgroundResource(com.live.puzzle.R.drawable.selector_list_item_bg);
        Injector.inject(this, this);
    }

    public void bind(final MkdsReportBrief brief) {
        paperTitleView.setText(brief.getSubject());
        // The score goes through PercentFormatter and then gets the 分 (points) suffix.
        final String scoreStr = PercentFormatter.format(brief.getScore()) + "分";
        scoreView.setText(scoreStr);
        // Difficulty is shown with one decimal place; e.g. 3.46 becomes "难度：3.5".
        difficultyView.setText(String.format("难度：%.1f", brief.getDifficulty()));
        // Visibility is set in both branches so that rebinding this view with another summary
        // never keeps a marker from the earlier one.
        if (brief.isHasWaiting()) {
            reportWaiting.setVisibility(VISIBLE);
        } else {
            reportWaiting.setVisibility(GONE);
        }
    }
}
