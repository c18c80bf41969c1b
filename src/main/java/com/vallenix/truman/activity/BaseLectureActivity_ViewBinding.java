/*
 * Binds the three views shared by every lecture screen into the target activity's fields, and
 * clears them on unbind. The constructor fills each field by looking up its id inside source.
 * Subclasses of the binding extend it for their own fields.
 */
package com.vallenix.truman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;

import unnamed.ViewFinder;

/**
 * Binds the views of {@link BaseLectureActivity}; the bindings of its subclasses extend it.
 */
public class BaseLectureActivity_ViewBinding<T extends BaseLectureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BaseLectureActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is by id within source; the string names the field the view is bound to.
        target.rootContainer = ViewFinder.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.courseLectureContainer = ViewFinder.findRequiredViewAsType(source, R.id.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields keeps the activity from holding views after unbinding.
        target.rootContainer = null;
        target.titleBar = null;
        target.courseLectureContainer = null;

        this.target = null;
    }
}
