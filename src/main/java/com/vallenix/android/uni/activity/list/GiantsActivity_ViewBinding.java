/*
 * Binds and releases GiantsActivity's title bar and tree list. The constructor looks up each view
 * by id in the source view and casts it into the target's field, and unbind clears both fields and
 * the target.
 */
package com.vallenix.android.uni.activity.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import unnamed.ViewFinder;

public class GiantsActivity_ViewBinding<T extends GiantsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public GiantsActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.treeview = ViewFinder.findViewAsType(source, R.id.tree_view, "field 'treeview'", TreeViewList.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            // A second unbind fails here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.titleBar = null;
        t.treeview = null;
        this.target = null;
    }
}
