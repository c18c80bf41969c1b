/*
 * View binder for QuestionIndexView. The constructor finds the bar container, title, unsure toggle
 * and index label by id under source and stores them in the target's package-private fields.
 * unbind nulls all four fields and then the target.
 */
package com.vallenix.android.uni.ui.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class QuestionIndexView_ViewBinding<T extends QuestionIndexView> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionIndexView_ViewBinding(T target, View source) {
    this.target = target;

    target.container = ViewFinder.find(source, R.id.question_index_bar, "field 'container'", ViewGroup.class);
    target.titleView = ViewFinder.find(source, R.id.question_index_bar_title, "field 'titleView'", TextView.class);
    target.unsureView = ViewFinder.find(source, R.id.question_index_bar_unsure, "field 'unsureView'", ImageView.class);
    target.indexView = ViewFinder.find(source, R.id.question_index_bar_index, "field 'indexView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.titleView = null;
    target.unsureView = null;
    target.indexView = null;

    this.target = null;
  }
}
