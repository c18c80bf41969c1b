/*
 * Binds the review screen's container and list view into a ReviewActivity by looking them up by id
 * in source, and nulls both on unbind.
 */
package com.vallenix.android.module.feed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.ViewFinder;
import unnamed.R;

public class ReviewActivity_ViewBinding<T extends com.vallenix.android.module.feed.activity.ReviewActivity> implements Unbinder {
  /**
   * Holds the activity whose fields are filled; unbind clears it.
   */
  protected T target;

  @UiThread
  public ReviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, R.id.feed_review_container, "field 'container'", RelativeLayout.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, R.id.feed_review_list, "field 'listView'", ListViewWithLoadMore.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.listView = null;

    this.target = null;
  }
}
