/*
 * Looks up the refresh layout, list and empty view by id inside source, stores them in an
 * InterestArticlesFragment, and nulls them again on unbind.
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

public class InterestArticlesFragment_ViewBinding<T extends InterestArticlesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InterestArticlesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listViewWithLoadMore = ViewFinder.findRequiredViewAsType(source, R.id.load_more_list_view, "field 'listViewWithLoadMore'", ListViewWithLoadMore.class);
    // emptyView is fetched without a type, so it stays a plain View.
    target.emptyView = ViewFinder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.listViewWithLoadMore = null;
    target.emptyView = null;

    // Dropping the target ends this binding's reference to the fragment.
    this.target = null;
  }
}
