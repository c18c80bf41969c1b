/*
 * Implements butterknife's Unbinder for HomePageActivity. The constructor looks up the view pager,
 * tab layout and title bar by id in the source view and assigns them to the target's fields.
 * unbind nulls those fields and the stored target.
 */
package com.vallenix.android.moment.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = ViewFinder.findRequiredView(source, R.id.home_view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = ViewFinder.findRequiredView(source, R.id.home_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.titleBar = ViewFinder.findRequiredView(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.tabLayout = null;
    target.titleBar = null;

    // Dropping the target reference is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
