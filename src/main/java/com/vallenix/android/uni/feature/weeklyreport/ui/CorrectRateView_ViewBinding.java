/*
 * Wires the `CorrectRateView` fields to views in `source` by id and expected class, and `unbind`
 * releases them. After `unbind` the binding holds no target, so a second call throws.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.RadarChartView;

import unnamed.ViewFinder;

public class CorrectRateView_ViewBinding<T extends CorrectRateView> implements Unbinder {

  protected T target;

  @UiThread
  public CorrectRateView_ViewBinding(T target, View source) {
    this.target = target;

    target.radarChartView = ViewFinder.find(source, R.id.radar_chart_view, "field 'radarChartView'", RadarChartView.class);
    target.titleRateTextView = ViewFinder.find(source, R.id.title_rate_text_view, "field 'titleRateTextView'", TextView.class);
    // The field `rankChangeTextView` is bound to the rate-change id.
    target.rankChangeTextView = ViewFinder.find(source, R.id.rate_change_text_view, "field 'rankChangeTextView'", TextView.class);
    target.rateAvgTextView = ViewFinder.find(source, R.id.rate_avg_text_view, "field 'rateAvgTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radarChartView = null;
    target.titleRateTextView = null;
    target.rankChangeTextView = null;
    target.rateAvgTextView = null;

    this.target = null;
  }
}
