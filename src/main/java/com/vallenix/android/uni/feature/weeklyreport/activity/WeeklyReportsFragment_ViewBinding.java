/*
 * Ties a WeeklyReportsFragment to its view. The constructor looks up the list by id and writes it
 * into the fragment's recyclerView field; unbind nulls that field and releases the fragment.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;

import unnamed.ViewFinder;

/**
 * Finds the weekly report list in the fragment's view and stores it in its field; unbind clears
 * it again.
 */
public class WeeklyReportsFragment_ViewBinding<T extends WeeklyReportsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public WeeklyReportsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;

        this.target = null;
    }
}
