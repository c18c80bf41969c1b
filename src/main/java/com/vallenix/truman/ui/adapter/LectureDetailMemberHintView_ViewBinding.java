/*
 * Assigns the four annotated view fields of LectureDetailMemberHintView by looking each id up in
 * the source view through ViewFinder.findRequiredViewAsType, passing each field's name as the
 * description. unbind nulls those fields and the held target. The fields are package-private,
 * which is what lets this class assign them directly.
 */
package com.vallenix.truman.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.ViewFinder;

public class LectureDetailMemberHintView_ViewBinding<T extends LectureDetailMemberHintView> implements Unbinder {
  protected T target;

  @UiThread
  public LectureDetailMemberHintView_ViewBinding(T target, View source) {
    this.target = target;

    target.iconIv = ViewFinder.findRequiredViewAsType(source, R.id.member_type_icon, "field 'iconIv'", ImageView.class);
    target.infoTv = ViewFinder.findRequiredViewAsType(source, R.id.member_price_info, "field 'infoTv'", TextView.class);
    target.priceTv = ViewFinder.findRequiredViewAsType(source, R.id.member_price, "field 'priceTv'", TextView.class);
    target.showMemberIntroBtn = ViewFinder.findRequiredViewAsType(source, R.id.show_member_intro, "field 'showMemberIntroBtn'", RoundCornerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once: target is nulled at the end, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconIv = null;
    target.infoTv = null;
    target.priceTv = null;
    target.showMemberIntroBtn = null;

    this.target = null;
  }
}
