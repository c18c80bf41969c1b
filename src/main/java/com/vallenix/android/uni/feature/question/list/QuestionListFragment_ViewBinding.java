/*
 * Ties a QuestionListFragment to its view. The constructor looks up the pull-to-refresh frame and
 * the list by id and writes them into the fragment's fields; unbind nulls those fields and drops
 * the fragment.
 */
package com.vallenix.android.uni.feature.question.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ViewFinder;

/**
 * Finds the pull-to-refresh container and the question list in the fragment's view and stores
 * them in its fields; unbind clears them again.
 */
public class QuestionListFragment_ViewBinding<T extends QuestionListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public QuestionListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, R.id.pull_refresh_container,
                "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so each binding can be unbound only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ptrFrameLayout = null;
        target.recyclerView = null;

        // Dropping the target leaves this binding holding no fragment.
        this.target = null;
    }
}
