/*
 * Binding for YearRangeActivity. It only fills the title bar field from the layout. unbind clears
 * that field and throws if it is called again.
 */
package com.vallenix.android.uni.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;

import unnamed.ViewFinder;

public class YearRangeActivity_ViewBinding<T extends YearRangeActivity> implements Unbinder {
    protected T target;


    @UiThread
    public YearRangeActivity_ViewBinding(final T target, View source) {
        this.target = target;


        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.titleBar = null;

        this.target = null;
    }
}
