/*
 * Binding class for PaperReportHeader. The constructor looks up the two required views in the
 * source view and assigns them to the header's package-private fields; unbind sets those fields to
 * null again.
 */
package com.vallenix.android.uni.ui.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.ui.ExpandableCardView;

import unnamed.ViewFinder;

public class PaperReportHeader_ViewBinding<T extends PaperReportHeader> implements Unbinder {
    protected T target;

    @UiThread
    public PaperReportHeader_ViewBinding(T target, View source) {
        this.target = target;

        target.videoDivider = ViewFinder.findRequiredView(source, R.id.report_video_divider, "field 'videoDivider'");
        target.videoContainer = ViewFinder.findRequiredViewAsType(source, R.id.report_video_container, "field 'videoContainer'", ExpandableCardView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second call fails at once, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoDivider = null;
        target.videoContainer = null;

        this.target = null;
    }
}
