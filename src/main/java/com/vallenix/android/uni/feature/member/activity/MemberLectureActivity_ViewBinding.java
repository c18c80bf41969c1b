/*
 * Binds and releases the activity's two view fields. The constructor looks each view up by id
 * inside the source view and assigns it to the target; unbind clears both fields.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MemberLectureActivity_ViewBinding<T extends MemberLectureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MemberLectureActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.contentContainer = ViewFinder.bindView(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
        target.recyclerView = ViewFinder.bindView(source, com.vallenix.android.it.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target reference was already dropped on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentContainer = null;
        target.recyclerView = null;

        this.target = null;
    }
}
