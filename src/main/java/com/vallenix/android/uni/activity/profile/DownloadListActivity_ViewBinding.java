/*
 * Binds the three download rows of DownloadListActivity to its onClick method and can undo that
 * binding. The constructor looks up each row by id in the source view, requiring it to exist,
 * keeps a reference and forwards clicks to target.onClick. unbind clears those listeners and
 * references.
 */
package com.vallenix.android.uni.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ClickCallback;
import unnamed.ViewFinder;

public class DownloadListActivity_ViewBinding<T extends DownloadListActivity> implements Unbinder {
  protected T target;

  private View lectureView;

  private View materialView;

  private View groupFileView;

  @UiThread
  public DownloadListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.download_lecture, "method 'onClick'");
    lectureView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.download_material, "method 'onClick'");
    materialView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.download_group_file, "method 'onClick'");
    groupFileView = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    lectureView.setOnClickListener(null);
    lectureView = null;
    materialView.setOnClickListener(null);
    materialView = null;
    groupFileView.setOnClickListener(null);
    groupFileView = null;

    // Clearing target last releases the activity and marks the binding as cleared.
    this.target = null;
  }
}
