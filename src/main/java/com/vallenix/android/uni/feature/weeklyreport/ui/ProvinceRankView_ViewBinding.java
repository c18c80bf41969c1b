/*
 * Connects a ProvinceRankView to its five child views by resource id and clears them on unbind.
 * Construction on the UI thread must come first, and unbind may be called only once.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PyramidChartView;

import unnamed.ViewFinder;

public class ProvinceRankView_ViewBinding<T extends ProvinceRankView> implements Unbinder {
    protected T target;

    @UiThread
    public ProvinceRankView_ViewBinding(T target, View source) {
        this.target = target;

        target.titleRankTextView = ViewFinder.findRequiredViewAsType(source, R.id.title_rank_text_view, "field 'titleRankTextView'", TextView.class);
        target.pyramidChartViewView = ViewFinder.findRequiredViewAsType(source, R.id.pyramid_chart_view, "field 'pyramidChartViewView'", PyramidChartView.class);
        target.userCountView = ViewFinder.findRequiredViewAsType(source, R.id.user_count_view, "field 'userCountView'", TextView.class);
        target.rankChangeTextView = ViewFinder.findRequiredViewAsType(source, R.id.rank_change_text_view, "field 'rankChangeTextView'", TextView.class);
        target.rankSurpassTextView = ViewFinder.findRequiredViewAsType(source, R.id.rank_surpass_text_view, "field 'rankSurpassTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, so a repeat call throws IllegalStateException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleRankTextView = null;
        target.pyramidChartViewView = null;
        target.userCountView = null;
        target.rankChangeTextView = null;
        target.rankSurpassTextView = null;

        // Dropping the target releases the view and makes any later unbind fail the check above.
        this.target = null;
    }
}
