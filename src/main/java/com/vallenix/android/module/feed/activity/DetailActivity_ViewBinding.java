/*
 * Binds twelve views of the feed detail screen into fields of a DetailActivity and clears them
 * again. The constructor looks each view up by id inside source and assigns it to the matching
 * target field, most of them cast to the field's widget type. Unbind later nulls the same fields
 * and drops target, so the two must run in that order and unbind only once.
 */
package com.vallenix.android.module.feed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.ViewFinder;
import unnamed.R;

public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks these bindings as cleared.
   */
  protected T target;

  @UiThread
  public DetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.feed_detail_title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.commentListView = ViewFinder.findRequiredViewAsType(source, R.id.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
    // actionBarDivider is the only field looked up without a type, so it stays a plain View.
    target.actionBarDivider = ViewFinder.findRequiredView(source, R.id.action_bar_divider, "field 'actionBarDivider'");
    target.inputView = ViewFinder.findRequiredViewAsType(source, R.id.input, "field 'inputView'", EditText.class);
    target.addCommentBtn = ViewFinder.findRequiredViewAsType(source, R.id.add_comment_btn, "field 'addCommentBtn'", TextView.class);
    target.actionContainer = ViewFinder.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);
    target.commentContainer = ViewFinder.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", ViewGroup.class);
    target.commentIconView = ViewFinder.findRequiredViewAsType(source, R.id.comment_icon, "field 'commentIconView'", ImageView.class);
    target.commentNumberView = ViewFinder.findRequiredViewAsType(source, R.id.comment_number, "field 'commentNumberView'", TextView.class);
    target.favoriteBtn = ViewFinder.findRequiredViewAsType(source, R.id.favorite_btn, "field 'favoriteBtn'", ImageView.class);
    target.shareBtn = ViewFinder.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying into a local lets the null check and the field clearing act on one reference.
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.contentContainer = null;
    target.commentListView = null;
    target.actionBarDivider = null;
    target.inputView = null;
    target.addCommentBtn = null;
    target.actionContainer = null;
    target.commentContainer = null;
    target.commentIconView = null;
    target.commentNumberView = null;
    target.favoriteBtn = null;
    target.shareBtn = null;

    // Clearing target last is what makes the check above fire on a repeat call.
    this.target = null;
  }
}
