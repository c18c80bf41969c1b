/*
 * Wires a NoteSolutionActivity's toolbar fields to views found under a given root. The constructor
 * looks each one up once, and a single later unbind call undoes that, so one binding object lasts
 * as long as the views do.
 */
package com.vallenix.android.uni.activity.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

/**
 * Assigns the three toolbar image views on the note solution page; unbind clears them again.
 */
public class NoteSolutionActivity_ViewBinding<T extends NoteSolutionActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NoteSolutionActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.barProgressView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_progress, "field 'barProgressView'", ImageView.class);
        target.barfavoriteView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'barfavoriteView'", ImageView.class);
        target.barMoreView = ViewFinder.findRequiredViewAsType(source, R.id.question_bar_more, "field 'barMoreView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails at once instead of
        // passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.barProgressView = null;
        target.barfavoriteView = null;
        target.barMoreView = null;

        // Dropping the target frees the activity for collection and arms the check above.
        this.target = null;
    }
}
