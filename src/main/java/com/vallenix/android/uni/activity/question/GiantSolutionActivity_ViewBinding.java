/*
 * Binds the three title-bar image views of a GiantSolutionActivity from a given root view and
 * clears them in unbind. Each view is looked up by id through ViewFinder.findRequiredViewAsType as
 * an ImageView. The string passed with each lookup names the field being bound.
 */
package com.vallenix.android.uni.activity.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class GiantSolutionActivity_ViewBinding<T extends GiantSolutionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GiantSolutionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.barProgressView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_progress, "field 'barProgressView'", ImageView.class);
    target.barfavoriteView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'barfavoriteView'", ImageView.class);
    target.barMoreView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_more, "field 'barMoreView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are set to null so the activity no longer holds the views once unbound.
    target.barProgressView = null;
    target.barfavoriteView = null;
    target.barMoreView = null;

    this.target = null;
  }
}
