/*
 * Assigns each bound field of a PostViewHolder from the source view by id, passing the field name
 * for error messages, and sets them all to null on unbind. The target reference is cleared last,
 * so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.moment.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PostViewHolder_ViewBinding<T extends PostViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // actions and countGroup are declared as plain Views, so they are found without a type.
    target.actions = ViewFinder.findRequiredView(source, R.id.actions, "field 'actions'");
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.countGroup = ViewFinder.findRequiredView(source, R.id.counts_group, "field 'countGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a repeated unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.actions = null;
    target.time = null;
    target.countGroup = null;

    this.target = null;
  }
}
