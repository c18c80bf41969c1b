/*
 * Connects TikuHomeFragment's pager, tab strip and title fields to their views and clears them
 * again on unbind.
 */
package com.vallenix.android.module.home.tiku;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ViewFinder;

public class TikuHomeFragment_ViewBinding<T extends TikuHomeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TikuHomeFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.home_view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.home_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.title = ViewFinder.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.viewPager = null;
        target.tabLayout = null;
        target.title = null;
        this.target = null;
    }
}
