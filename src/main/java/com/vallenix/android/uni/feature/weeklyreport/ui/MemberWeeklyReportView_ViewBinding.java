/*
 * Connects a MemberWeeklyReportView to its child views and later detaches them. The constructor
 * looks up thirteen views in the source view by resource id. It stores each one, cast to its
 * expected class, into a field of the target. unbind clears the same thirteen fields and drops the
 * target reference, so construction must come first and unbind works once per instance.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.CircleScoreChartView;

import unnamed.ViewFinder;

public class MemberWeeklyReportView_ViewBinding<T extends MemberWeeklyReportView> implements Unbinder {
    /**
     * Set only between construction and unbind and null afterwards; unbind uses this to detect a
     * second call.
     */
    protected T target;

    @UiThread
    public MemberWeeklyReportView_ViewBinding(T target, View source) {
        this.target = target;

        // After the score chart come four groups (province rank, answer count, correct rate,
        // answer speed). Each group has a change text, an icon and a value text.
        target.circleScoreChartView = ViewFinder.findRequiredViewAsType(source, R.id.circle_score_chart_view, "field 'circleScoreChartView'", CircleScoreChartView.class);
        target.provinceRankChangeView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_change_view, "field 'provinceRankChangeView'", TextView.class);
        target.provinceRankIconView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_icon_view, "field 'provinceRankIconView'", ImageView.class);
        target.provinceRankTextView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_text_view, "field 'provinceRankTextView'", TextView.class);
        target.answerCountChangeView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_change_view, "field 'answerCountChangeView'", TextView.class);
        target.answerCountChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_change_icon_view, "field 'answerCountChangeIconView'", ImageView.class);
        target.answerCountTextView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_text_view, "field 'answerCountTextView'", TextView.class);
        target.correctRateChangeView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_change_view, "field 'correctRateChangeView'", TextView.class);
        target.correctRateChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_change_icon_view, "field 'correctRateChangeIconView'", ImageView.class);
        target.correctRateTextView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_text_view, "field 'correctRateTextView'", TextView.class);
        target.answerSpeedChangeView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_change_view, "field 'answerSpeedChangeView'", TextView.class);
        target.answerSpeedChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_change_icon_view, "field 'answerSpeedChangeIconView'", ImageView.class);
        target.answerSpeedTextView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_text_view, "field 'answerSpeedTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.circleScoreChartView = null;
        target.provinceRankChangeView = null;
        target.provinceRankIconView = null;
        target.provinceRankTextView = null;
        target.answerCountChangeView = null;
        target.answerCountChangeIconView = null;
        target.answerCountTextView = null;
        target.correctRateChangeView = null;
        target.correctRateChangeIconView = null;
        target.correctRateTextView = null;
        target.answerSpeedChangeView = null;
        target.answerSpeedChangeIconView = null;
        target.answerSpeedTextView = null;

        // Clearing the target drops the reference to the view and makes any later unbind fail the
        // check above.
        this.target = null;
    }
}
