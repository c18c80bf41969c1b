/*
 * Assigns WeeklyReportActivity's back button and vertical pager from the layout by id, failing if
 * either is missing, and nulls both on unbind. A second unbind throws IllegalStateException
 * because the target is already cleared.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import unnamed.ViewFinder;

public class WeeklyReportActivity_ViewBinding<T extends WeeklyReportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WeeklyReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backView = ViewFinder.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backView = null;
    target.viewPager = null;

    this.target = null;
  }
}
