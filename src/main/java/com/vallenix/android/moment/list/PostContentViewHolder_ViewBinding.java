/*
 * Fills each bound field of a PostContentViewHolder from the source view by id, passing the field
 * name for error messages, and clears those fields on unbind. The target is kept until unbind sets
 * it to null, so unbind can succeed only once.
 */
package com.vallenix.android.moment.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.container.FbFlowLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class PostContentViewHolder_ViewBinding<T extends PostContentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostContentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Direct assignment works because the holder's fields are package-visible and this binder is
    // in the same package.
    target.content = ViewFinder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.tags = ViewFinder.findRequiredViewAsType(source, R.id.tags, "field 'tags'", FbFlowLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.images, "field 'recyclerView'", RecyclerView.class);
    target.commentCount = ViewFinder.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.likeCount = ViewFinder.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.likeAnim = ViewFinder.findRequiredViewAsType(source, R.id.like_anim, "field 'likeAnim'", ImageView.class);
    // videoGroup is declared as a plain View, so it is found without a type.
    target.videoGroup = ViewFinder.findRequiredView(source, R.id.video_group, "field 'videoGroup'");
    target.videoCover = ViewFinder.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.tags = null;
    target.recyclerView = null;
    target.commentCount = null;
    target.likeCount = null;
    target.likeAnim = null;
    target.videoGroup = null;
    target.videoCover = null;

    this.target = null;
  }
}
