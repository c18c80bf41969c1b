/*
 * Connects a PostsFragment to its layout. The constructor finds the pull-to-refresh container and
 * the list by id and stores them on the fragment. unbind sets both fields and the target back to
 * null.
 */
package com.vallenix.android.moment.homepage.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class PostsFragment_ViewBinding<T extends PostsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PostsFragment_ViewBinding(T target, View source) {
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
        // Unbinding twice throws, since the first call already cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ptrFrameLayout = null;
        target.recyclerView = null;

        this.target = null;
    }
}
