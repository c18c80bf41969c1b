/*
 * Binds the activity's content field to the view with id content found in the source view. unbind
 * clears that field and the target reference, so the binding no longer holds the activity's views.
 */
package com.vallenix.android.moment.homepage.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.R;

public class LikeNotificationDetailActivity_ViewBinding<T extends LikeNotificationDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LikeNotificationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.content = ViewFinder.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails because the first call already set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.content = null;

    this.target = null;
  }
}
