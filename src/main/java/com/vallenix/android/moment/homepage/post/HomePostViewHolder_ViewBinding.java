/*
 * Connects a HomePostViewHolder to its layout. The constructor looks up the four header views by
 * id in the given root and stores them on the target holder. unbind sets those fields and the
 * target back to null.
 */
package com.vallenix.android.moment.homepage.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class HomePostViewHolder_ViewBinding<T extends HomePostViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HomePostViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.dayOfMonth = ViewFinder.findRequiredViewAsType(source, R.id.day_of_month, "field 'dayOfMonth'", TextView.class);
        target.month = ViewFinder.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
        target.actions = ViewFinder.findRequiredView(source, R.id.actions, "field 'actions'");
        target.viewCount = ViewFinder.findRequiredViewAsType(source, R.id.view_count, "field 'viewCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dayOfMonth = null;
        target.month = null;
        target.actions = null;
        target.viewCount = null;

        this.target = null;
    }
}
