/*
 * Binds the eight view fields of NotificationViewHolder from the inflated row view and unbinds
 * them by setting each back to null. The row view must already exist when the binding is
 * constructed. unbind may be called only once, after which the binding no longer refers to the
 * holder.
 */
package com.vallenix.android.moment.homepage.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.R;

public class NotificationViewHolder_ViewBinding<T extends NotificationViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes the field name as a description to ViewFinder, and the requested class
    // sets the type of view returned for the field.
    target.avatar = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.commentSummary = ViewFinder.findRequiredViewAsType(source, R.id.comment_summary, "field 'commentSummary'", TextView.class);
    target.likeSummary = ViewFinder.findRequiredViewAsType(source, R.id.like_summary, "field 'likeSummary'", TextView.class);
    target.textContent = ViewFinder.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
    target.imageContent = ViewFinder.findRequiredViewAsType(source, R.id.image_content, "field 'imageContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.time = null;
    target.commentSummary = null;
    target.likeSummary = null;
    target.textContent = null;
    target.imageContent = null;

    this.target = null;
  }
}
