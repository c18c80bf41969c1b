/*
 * Connects HomePostsFragment's two view fields to the views inside an inflated layout and clears
 * them again. The constructor looks up each view by id with ViewFinder and assigns it to the
 * target's field, and unbind sets both fields and the stored target to null.
 */
package com.vallenix.android.moment.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;
import unnamed.R;

public class HomePostsFragment_ViewBinding<T extends HomePostsFragment> implements Unbinder {

    protected T target;

    @UiThread
    public HomePostsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = ViewFinder.find(source, R.id.pull_refresh_container, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = ViewFinder.find(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.recyclerView = null;

        this.target = null;
    }
}
