/*
 * Sets the fragment's RecyclerView from the source view by id, and nulls it on unbind.
 */
package com.vallenix.android.moment.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PostDetailFragment_ViewBinding<T extends PostDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PostDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredView(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
