/*
 * Wires the `AnswerCountView` fields to the views in its inflated layout. The constructor looks up
 * each id in `source` with the expected class and a field description for error reporting, then
 * assigns the result to the target's field. `unbind` clears those fields and drops the target, and
 * it may run only once per binding.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PieChartView;

import unnamed.ViewFinder;

public class AnswerCountView_ViewBinding<T extends AnswerCountView> implements Unbinder {

  protected T target;

  @UiThread
  public AnswerCountView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup pairs a layout id with the field's declared type, so the ids and the types here
    // must stay in step with the `@BindView` fields.
    target.titleCountTextView = ViewFinder.find(source, R.id.title_count_text_view, "field 'titleCountTextView'", TextView.class);
    target.pieChartView = ViewFinder.find(source, R.id.pie_chart_view, "field 'pieChartView'", PieChartView.class);
    target.pieChartAnnotationContainer = ViewFinder.find(source, R.id.pie_chart_annotation_container, "field 'pieChartAnnotationContainer'", ViewGroup.class);
    target.countChangeTextView = ViewFinder.find(source, R.id.count_change_text_view, "field 'countChangeTextView'", TextView.class);
    target.countAvgTextView = ViewFinder.find(source, R.id.count_avg_text_view, "field 'countAvgTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` finds `target` already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleCountTextView = null;
    target.pieChartView = null;
    target.pieChartAnnotationContainer = null;
    target.countChangeTextView = null;
    target.countAvgTextView = null;

    // Dropping the reference marks this binding as spent for the check above.
    this.target = null;
  }
}
