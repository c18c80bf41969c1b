/*
 * Extends the base binding so it also binds and clears the course tabs view of LectureMyActivity.
 */
package com.vallenix.truman.activity;

import android.support.annotation.UiThread;
import android.view.View;

import com.vallenix.android.it.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import unnamed.ViewFinder;

public class LectureMyActivity_ViewBinding<T extends LectureMyActivity> extends BaseLectureActivity_ViewBinding<T> {
    @UiThread
    public LectureMyActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.courseTabs = ViewFinder.findViewAsType(source, R.id.course_tabs, "field 'courseTabs'", SmartTabLayout.class);
    }

    @Override
    public void unbind() {
        // target is captured before super.unbind, so courseTabs can still be cleared after the
        // base has released its own bindings.
        T target = this.target;

        super.unbind();

        target.courseTabs = null;
    }
}
