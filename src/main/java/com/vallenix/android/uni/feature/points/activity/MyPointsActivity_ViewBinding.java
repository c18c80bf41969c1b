/*
 * Binds the points activity's title bar and web view from the inflated layout by id, requiring
 * each to exist with the given class. unbind nulls both fields and the target, and a repeated
 * unbind throws.
 */
package com.vallenix.android.uni.feature.points.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.it.R;
import com.vallenix.android.webview.FbWebView;

import unnamed.ViewFinder;

public class MyPointsActivity_ViewBinding<T extends MyPointsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MyPointsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.webView = ViewFinder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", FbWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws when the bindings were already cleared by an earlier call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.webView = null;

        this.target = null;
    }
}
