/*
 * Fills each @BindView field of a CommentActionView by looking its id up in the source view, and
 * nulls them all again on unbind. Each lookup is given the field's description and expected view
 * class.
 */
package com.vallenix.android.moment.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class CommentActionView_ViewBinding<T extends CommentActionView> implements Unbinder {
  protected T target;

  @UiThread
  public CommentActionView_ViewBinding(T target, View source) {
    this.target = target;

    // Assignments happen here, so the target's fields are set only after this constructor runs on
    // the UI thread.
    target.inputView = ViewFinder.findRequiredView(source, R.id.input, "field 'inputView'", EditText.class);
    target.addCommentBtn = ViewFinder.findRequiredView(source, R.id.add_comment_btn, "field 'addCommentBtn'", TextView.class);
    target.actionContainer = ViewFinder.findRequiredView(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);
    target.commentContainer = ViewFinder.findRequiredView(source, R.id.comment_container, "field 'commentContainer'", ViewGroup.class);
    target.commentNumberView = ViewFinder.findRequiredView(source, R.id.comment_number, "field 'commentNumberView'", TextView.class);
    target.favoriteBtn = ViewFinder.findRequiredView(source, R.id.favorite_btn, "field 'favoriteBtn'", ImageView.class);
    target.shareBtn = ViewFinder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of unbind, a second unbind throws here instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputView = null;
    target.addCommentBtn = null;
    target.actionContainer = null;
    target.commentContainer = null;
    target.commentNumberView = null;
    target.favoriteBtn = null;
    target.shareBtn = null;

    this.target = null;
  }
}
