/*
 * Assigns the time and score text views of a WeeklyReportViewHolder from its row view, failing if
 * either is missing, and nulls them on unbind. A second unbind throws because the target has
 * already been cleared.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class WeeklyReportViewHolder_ViewBinding<T extends WeeklyReportViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WeeklyReportViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The time id comes from the imported android.support.v4 R class; the score id comes from the
    // app's own R class.
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.score = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.score, "field 'score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.score = null;

    this.target = null;
  }
}
