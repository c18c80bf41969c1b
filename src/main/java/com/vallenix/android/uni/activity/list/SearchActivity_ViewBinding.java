/*
 * Binds SearchActivity's search bar from the title_bar id in the source view, and releases it in
 * unbind, which clears the field and the target.
 */
package com.vallenix.android.uni.activity.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SearchActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.searchBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'searchBar'", SearchBar.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            // Unbinding twice throws, since the first call left target null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.searchBar = null;
        this.target = null;
    }
}
