/*
 * Connects AccountActivity to its layout. The constructor looks up seven required views by id,
 * stores the avatar view in the activity's avatarItem field, and gives each view a listener that
 * forwards the clicked view to target.onClick. Each view is also kept in a private field so that
 * unbind can detach the listeners and drop the references. The binding can be undone once: unbind
 * clears target, and a second call throws.
 */
package com.vallenix.android.uni.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.profile.ProfileItemWithAvatar;

import unnamed.ClickCallback;
import unnamed.ViewFinder;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
  protected T target;

  private View nickView;

  private View avatarView;

  private View passwordView;

  private View phoneNumberView;

  private View addressView;

  private View logisticsView;

  private View logoutView;

  @UiThread
  public AccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.account_vallenix_avatar, "field 'avatarItem' and method 'onClick'");
    target.avatarItem = ViewFinder.castView(view, R.id.account_vallenix_avatar, "field 'avatarItem'", ProfileItemWithAvatar.class);
    avatarView = view;
    // Every listener calls the same target.onClick, which switches on the view id, so the order in
    // which views are bound here does not change behaviour.
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.account_item_nick, "method 'onClick'");
    nickView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.account_item_pwd, "method 'onClick'");
    passwordView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.account_item_phone_number, "method 'onClick'");
    phoneNumberView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.account_address, "method 'onClick'");
    addressView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cell_account_logistics, "method 'onClick'");
    logisticsView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.account_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag. It is set to null at the end, so calling unbind a second
    // time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarItem = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // callbacks that reach the activity.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nickView.setOnClickListener(null);
    nickView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    logisticsView.setOnClickListener(null);
    logisticsView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    this.target = null;
  }
}
