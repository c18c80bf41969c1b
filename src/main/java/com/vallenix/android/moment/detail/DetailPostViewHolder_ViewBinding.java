/*
 * Fills each @BindView field of a DetailPostViewHolder from the item view by id, and clears them
 * all on unbind.
 */
package com.vallenix.android.moment.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.webview.FbWebView;

import unnamed.R;
import unnamed.ViewFinder;

public class DetailPostViewHolder_ViewBinding<T extends DetailPostViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DetailPostViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = ViewFinder.findRequiredView(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredView(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findRequiredView(source, R.id.name, "field 'name'", TextView.class);
    target.time = ViewFinder.findRequiredView(source, R.id.time, "field 'time'", TextView.class);
    // The WebView field is named content here, and the holder's lifecycle methods act on it.
    target.content = ViewFinder.findRequiredView(source, R.id.webview, "field 'content'", FbWebView.class);
    target.likeCount = ViewFinder.findRequiredView(source, R.id.post_like_count, "field 'likeCount'", TextView.class);
    target.likeAnim = ViewFinder.findRequiredView(source, R.id.post_like_anim, "field 'likeAnim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.likeCount = null;
    target.likeAnim = null;

    this.target = null;
  }
}
