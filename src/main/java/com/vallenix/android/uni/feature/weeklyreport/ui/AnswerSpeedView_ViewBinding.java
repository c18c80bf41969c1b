/*
 * Wires the `AnswerSpeedView` fields to the views found in `source` when the binding is built.
 * `unbind` clears them and drops the target once. The arrow view is looked up as a plain `View`,
 * without a type argument, and its id comes from a different `R` class than the rest.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.HorizontalBarChartView;

import unnamed.ViewFinder;

public class AnswerSpeedView_ViewBinding<T extends AnswerSpeedView> implements Unbinder {

  protected T target;

  @UiThread
  public AnswerSpeedView_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup must match both the layout id and the field's declared class.
    target.titleSpeedTextView = ViewFinder.find(source, R.id.title_speed_text_view, "field 'titleSpeedTextView'", TextView.class);
    target.horizontalBarChartView = ViewFinder.find(source, R.id.horizontal_bar_chart_view, "field 'horizontalBarChartView'", HorizontalBarChartView.class);
    target.speedChangeTextView = ViewFinder.find(source, R.id.speed_change_text_view, "field 'speedChangeTextView'", TextView.class);
    target.speedAvgTextView = ViewFinder.find(source, R.id.speed_avg_text_view, "field 'speedAvgTextView'", TextView.class);
    target.arrowView = ViewFinder.findView(source, com.live.puzzle.R.id.arrow_view, "field 'arrowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleSpeedTextView = null;
    target.horizontalBarChartView = null;
    target.speedChangeTextView = null;
    target.speedAvgTextView = null;
    // Every field set in the constructor is cleared here, the arrow view included.
    target.arrowView = null;

    this.target = null;
  }
}
