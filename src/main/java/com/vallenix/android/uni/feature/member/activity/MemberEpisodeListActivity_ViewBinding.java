/*
 * Binds and unbinds the three annotated views of MemberEpisodeListActivity. The constructor finds
 * each view by id in the source view and writes it into the activity's package-visible field.
 * unbind nulls those fields again.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MemberEpisodeListActivity_ViewBinding<T extends MemberEpisodeListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MemberEpisodeListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.contentContainer = ViewFinder.findViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.titleBar = ViewFinder.findViewAsType(source, com.vallenix.android.it.R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.listView = ViewFinder.findViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call fails this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentContainer = null;
    target.titleBar = null;
    target.listView = null;

    this.target = null;
  }
}
