/*
 * Wires HistoryEpisodeView's package-private view fields to views found by id in a source view,
 * and clears them again on unbind. Each lookup through ViewFinder takes the id and a label naming
 * the target field, and all but one also take the expected class. The fields must not be
 * package-private, since the target's fields are assigned directly. A single instance supports one
 * unbind; a second call throws because target is cleared at the end.
 */
package com.vallenix.truman.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class HistoryEpisodeView_ViewBinding<T extends HistoryEpisodeView> implements Unbinder {
  protected T target;

  /**
   * Annotated to run on the UI thread; all fourteen fields are assigned before the constructor
   * returns.
   */
  @UiThread
  public HistoryEpisodeView_ViewBinding(T target, View source) {
    this.target = target;

    target.labelBar = ViewFinder.findRequiredViewAsType(source, R.id.label_bar, "field 'labelBar'", ViewGroup.class);
    // paddingView is a plain View field, so this lookup passes no class to cast to.
    target.paddingView = ViewFinder.findRequiredView(source, R.id.padding_view, "field 'paddingView'");
    target.labelView = ViewFinder.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.episodeContentContainer = ViewFinder.findRequiredViewAsType(source, R.id.episode_content_container, "field 'episodeContentContainer'", ViewGroup.class);
    target.avatarView = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.episodeNameView = ViewFinder.findRequiredViewAsType(source, R.id.episode_name, "field 'episodeNameView'", TextView.class);
    target.teacherNameView = ViewFinder.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
    target.watchProgressView = ViewFinder.findRequiredViewAsType(source, R.id.watch_progress, "field 'watchProgressView'", TextView.class);
    target.lectureNameBar = ViewFinder.findRequiredViewAsType(source, R.id.lecture_name_bar, "field 'lectureNameBar'", ViewGroup.class);
    target.tagView = ViewFinder.findRequiredViewAsType(source, R.id.tag, "field 'tagView'", TextView.class);
    target.lectureNameView = ViewFinder.findRequiredViewAsType(source, R.id.lecture_name, "field 'lectureNameView'", TextView.class);
    target.materialContainer = ViewFinder.findRequiredViewAsType(source, R.id.material_container, "field 'materialContainer'", ViewGroup.class);
    target.materialIcon = ViewFinder.findRequiredViewAsType(source, R.id.material_icon, "field 'materialIcon'", ImageView.class);
    target.materialStatusView = ViewFinder.findRequiredViewAsType(source, R.id.material_status, "field 'materialStatusView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelBar = null;
    target.paddingView = null;
    target.labelView = null;
    target.episodeContentContainer = null;
    target.avatarView = null;
    target.episodeNameView = null;
    target.teacherNameView = null;
    target.watchProgressView = null;
    target.lectureNameBar = null;
    target.tagView = null;
    target.lectureNameView = null;
    target.materialContainer = null;
    target.materialIcon = null;
    target.materialStatusView = null;

    // Clearing target last is what makes a repeated unbind fail rather than run silently.
    this.target = null;
  }
}
