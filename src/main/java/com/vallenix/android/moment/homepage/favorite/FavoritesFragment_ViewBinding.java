/*
 * Implements butterknife's Unbinder for FavoritesFragment. The constructor looks up the refresh
 * container and list by id in the source view and assigns them to the target's fields. unbind
 * nulls those fields and the stored target.
 */
package com.vallenix.android.moment.homepage.favorite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class FavoritesFragment_ViewBinding<T extends FavoritesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FavoritesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ptrFrameLayout = ViewFinder.findRequiredView(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = ViewFinder.findRequiredView(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ptrFrameLayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
