/*
 * View binder for QuestionAudioView. The constructor finds the seek bar and both time labels by id
 * under source and stores them in the target's package-private fields; unbind nulls them and the
 * target.
 */
package com.vallenix.android.uni.ui.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class QuestionAudioView_ViewBinding<T extends QuestionAudioView> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionAudioView_ViewBinding(T target, View source) {
    this.target = target;

    target.progressView = ViewFinder.find(source, R.id.question_audio_progress, "field 'progressView'", SeekBar.class);
    target.timeTotalView = ViewFinder.find(source, R.id.question_audio_time_total, "field 'timeTotalView'", TextView.class);
    target.timeCurrView = ViewFinder.find(source, R.id.question_audio_time_curr, "field 'timeCurrView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressView = null;
    target.timeTotalView = null;
    target.timeCurrView = null;

    this.target = null;
  }
}
