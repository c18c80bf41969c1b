/*
 * Binds QuestionWritingFragment's four layout views into its package-private fields and clears
 * them again on unbind. The constructor looks each view up in source by id through ViewFinder, and
 * the typed calls pass the expected class. unbind nulls the same fields and then drops the target,
 * so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.uni.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.QuestionIndexView;

import unnamed.ViewFinder;

public class QuestionWritingFragment_ViewBinding<T extends QuestionWritingFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public QuestionWritingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.container = ViewFinder.find(source, R.id.container_question, "field 'container'",
                ViewGroup.class);
        target.indexView = ViewFinder.find(source, R.id.question_writing_index, "field 'indexView'",
                QuestionIndexView.class);
        target.descView = ViewFinder.find(source, R.id.question_writing_desc, "field 'descView'",
                UniUbbView.class);
        // inputView is only used as a plain View, so no class is passed.
        target.inputView = ViewFinder.find(source, R.id.question_writing_input, "field 'inputView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.container = null;
        target.indexView = null;
        target.descView = null;
        target.inputView = null;

        this.target = null;
    }
}
