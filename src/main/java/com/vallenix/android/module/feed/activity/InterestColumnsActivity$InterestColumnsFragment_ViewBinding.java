/*
 * Fills the refresh layout and list fields of an InterestColumnsFragment from views found by id in
 * source, and clears them on unbind.
 */
package com.vallenix.android.module.feed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;
import unnamed.R;

public class InterestColumnsActivity$InterestColumnsFragment_ViewBinding<T extends InterestColumnsActivity.InterestColumnsFragment> implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  protected T target;

  @UiThread
  public InterestColumnsActivity$InterestColumnsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listViewWithLoadMore = ViewFinder.findRequiredViewAsType(source, R.id.load_more_list_view, "field 'listViewWithLoadMore'", ListViewWithLoadMore.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind sees the null target and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.listViewWithLoadMore = null;

    // Dropping the target ends this binding's reference to the fragment.
    this.target = null;
  }
}
