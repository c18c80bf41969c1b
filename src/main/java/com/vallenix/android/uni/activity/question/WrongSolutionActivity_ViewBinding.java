/*
 * Binds the four solution-bar ImageViews of a WrongSolutionActivity by looking up each required id
 * in the source view and typing it as ImageView, and clears them again on unbind. Each description
 * string names the target field for lookup errors.
 */
package com.vallenix.android.uni.activity.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class WrongSolutionActivity_ViewBinding<T extends WrongSolutionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WrongSolutionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain all four ids.
    target.barScratchView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_scratch, "field 'barScratchView'", ImageView.class);
    target.barDeleteView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_delete, "field 'barDeleteView'", ImageView.class);
    target.barfavoriteView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'barfavoriteView'", ImageView.class);
    target.barMoreView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_more, "field 'barMoreView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once; target is set to null at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.barScratchView = null;
    target.barDeleteView = null;
    target.barfavoriteView = null;
    target.barMoreView = null;

    this.target = null;
  }
}
