/*
 * Binds SolutionWritingFragment's index bar and content container into its fields through
 * ViewFinder lookups by id and type, and nulls them on unbind. The first unbind also clears the
 * target, so unbinding a second time throws IllegalStateException.
 */
package com.vallenix.android.uni.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.question.QuestionIndexView;

import unnamed.ViewFinder;

public class SolutionWritingFragment_ViewBinding<T extends SolutionWritingFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public SolutionWritingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.indexView = ViewFinder.find(source, R.id.solution_writing_index_bar, "field 'indexView'",
                QuestionIndexView.class);
        target.contentView = ViewFinder.find(source, R.id.solution_writing_content,
                "field 'contentView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.indexView = null;
        target.contentView = null;

        this.target = null;
    }
}
