/*
 * Binds the footer's three annotated fields by id from a source view; unbind clears those fields
 * and drops the target, so the binder cannot be reused.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.CapacityPanel;

import unnamed.ViewFinder;

public class MiniMkdsReportFooter_ViewBinding<T extends MiniMkdsReportFooter> implements Unbinder {
    protected T target;

    @UiThread
    public MiniMkdsReportFooter_ViewBinding(T target, View source) {
        this.target = target;

        // The divider is bound as a plain View, while the panel and the card are cast to their
        // declared types.
        target.capacityDivider = ViewFinder.findRequiredView(source, R.id.capacity_divider, "field 'capacityDivider'");
        target.capacityPanel = ViewFinder.findRequiredViewAsType(source, R.id.capacity_panel, "field 'capacityPanel'", CapacityPanel.class);
        target.answerCard = ViewFinder.findRequiredViewAsType(source, R.id.answer_card_quick, "field 'answerCard'", AnswerCardQuick.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.capacityDivider = null;
        target.capacityPanel = null;
        target.answerCard = null;

        this.target = null;
    }
}
