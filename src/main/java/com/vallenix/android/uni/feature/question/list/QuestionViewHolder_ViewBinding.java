/*
 * Finds each of the five views QuestionViewHolder needs in the row view and assigns it to the
 * matching field, then clears them all again on unbind. Every lookup is required and carries a
 * field description for the failure message. unbind may run only once: a second call finds no
 * target and throws IllegalStateException.
 */
package com.vallenix.android.uni.feature.question.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.feed.view.ExpandableTextView;

import unnamed.ViewFinder;

public class QuestionViewHolder_ViewBinding<T extends QuestionViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The title id comes from the android.support.v4 R class imported here; the other four ids
    // come from the app's own R class.
    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", ExpandableTextView.class);
    target.subtitle = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.subtitle, "field 'subtitle'", TextView.class);
    target.finishCount = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.finish_count, "field 'finishCount'", TextView.class);
    target.finishStatus = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.finish_status, "field 'finishStatus'", TextView.class);
    target.expandableFlagView = ViewFinder.findRequiredView(source, com.vallenix.android.it.R.id.title_expand_flag, "field 'expandableFlagView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.subtitle = null;
    target.finishCount = null;
    target.finishStatus = null;
    target.expandableFlagView = null;

    // Clearing the target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
