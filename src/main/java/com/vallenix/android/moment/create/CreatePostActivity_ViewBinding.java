/*
 * Binds the four view fields of CreatePostActivity by id from a root view, and nulls them again on
 * unbind. The constructor has to run before the activity reads those fields. unbind can succeed
 * only once per binding.
 */
package com.vallenix.android.moment.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.container.FbFlowLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class CreatePostActivity_ViewBinding<T extends CreatePostActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CreatePostActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imagesView = ViewFinder.find(source, R.id.images, "field 'imagesView'", RecyclerView.class);
    target.labelsView = ViewFinder.find(source, R.id.labels, "field 'labelsView'", FbFlowLayout.class);
    target.titleBar = ViewFinder.find(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = ViewFinder.find(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imagesView = null;
    target.labelsView = null;
    target.titleBar = null;
    target.content = null;

    this.target = null;
  }
}
