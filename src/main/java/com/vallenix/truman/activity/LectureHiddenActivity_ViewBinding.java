/*
 * Binds the title bar view on LectureHiddenActivity and clears it again. The constructor finds
 * title_bar in the source view and assigns it, and unbind sets it back to null.
 */
package com.vallenix.truman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class LectureHiddenActivity_ViewBinding<T extends LectureHiddenActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LectureHiddenActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;

        this.target = null;
    }
}
