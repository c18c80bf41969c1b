/*
 * Binds the activity's two views by id. The constructor looks up main_container and episode_list
 * in source, casts each to its field type and fails if either is absent; unbind clears both fields
 * and the target.
 */
package com.vallenix.truman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class HistoryEpisodesListActivity_ViewBinding<T extends HistoryEpisodesListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryEpisodesListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mainContainer = ViewFinder.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, R.id.episode_list, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainContainer = null;
    target.listView = null;

    this.target = null;
  }
}
