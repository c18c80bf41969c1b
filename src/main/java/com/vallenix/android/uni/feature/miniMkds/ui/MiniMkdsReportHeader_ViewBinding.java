/*
 * Binds the twelve annotated fields of MiniMkdsReportHeader from a source view and clears them
 * again on unbind. Every lookup is by id among the source's children, so the header's layout must
 * already be inflated. unbind nulls each field and the target, so one binder serves one bind only.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;

/**
 * target is held only between construction and unbind.
 */
public class MiniMkdsReportHeader_ViewBinding<T extends MiniMkdsReportHeader> implements Unbinder {
    protected T target;

    @UiThread
    public MiniMkdsReportHeader_ViewBinding(T target, View source) {
        this.target = target;

        // title comes from android.support.v4.R, imported here to match the header's @BindView.
        // Every other id is from com.vallenix.android.it.R. Changing the id on one side alone breaks
        // the lookup.
        target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        // The remaining ids are written fully qualified because the imported R is the support
        // library's.
        target.submitTimeView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.submit_time, "field 'submitTimeView'", TextView.class);
        target.finishTipView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.finish_tip, "field 'finishTipView'", TextView.class);
        target.defeatNumberView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.defeat_number, "field 'defeatNumberView'", TextView.class);
        target.joinStatusView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.join_status, "field 'joinStatusView'", TextView.class);
        target.explainationView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.explaination, "field 'explainationView'", ImageView.class);
        // The layout must declare this view as RightAnswerDoubleRingChartView, the type requested
        // here.
        target.answerStatusView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.answer_status, "field 'answerStatusView'", RightAnswerDoubleRingChartView.class);
        target.maxAnswerRightNumberView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.max_answer_right_number, "field 'maxAnswerRightNumberView'", TextView.class);
        target.avergeAnswerRightNumberView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.averge_answer_right_number, "field 'avergeAnswerRightNumberView'", TextView.class);
        target.examInfoLabelView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.exam_info_label, "field 'examInfoLabelView'", TextView.class);
        target.examStatusView = ViewFinder.findRequiredViewAsType(source, com.vallenix.android.it.R.id.exam_status, "field 'examStatusView'", TextView.class);
        // The divider is bound as a plain View because the header only toggles its visibility.
        target.divider = ViewFinder.findRequiredView(source, com.vallenix.android.it.R.id.label_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Must clear exactly the fields assigned in the constructor; a new @BindView field on the
        // header needs a line in both places.
        target.titleView = null;
        target.submitTimeView = null;
        target.finishTipView = null;
        target.defeatNumberView = null;
        target.joinStatusView = null;
        target.explainationView = null;
        target.answerStatusView = null;
        target.maxAnswerRightNumberView = null;
        target.avergeAnswerRightNumberView = null;
        target.examInfoLabelView = null;
        target.examStatusView = null;
        target.divider = null;

        this.target = null;
    }
}
