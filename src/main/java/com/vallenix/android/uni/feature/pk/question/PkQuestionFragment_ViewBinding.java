/*
 * Binds and releases the three views that the question fragment uses. The constructor requires
 * each view by id and assigns it to the fragment's package-visible fields; unbind nulls them and
 * then the target, so a second unbind throws.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.ViewFinder;

public class PkQuestionFragment_ViewBinding<T extends PkQuestionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PkQuestionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.questionPanel = ViewFinder.findRequiredViewAsType(source, R.id.question_panel, "field 'questionPanel'", QuestionPanel.class);
        target.optionContainer = ViewFinder.findRequiredViewAsType(source, R.id.pk_option_container, "field 'optionContainer'", ViewGroup.class);
        // This view is looked up without a class, because the fragment keeps it only as a View for
        // a click listener.
        target.nextQuestionView = ViewFinder.findRequiredView(source, R.id.pk_question_next, "field 'nextQuestionView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.questionPanel = null;
        target.optionContainer = null;
        target.nextQuestionView = null;

        this.target = null;
    }
}
