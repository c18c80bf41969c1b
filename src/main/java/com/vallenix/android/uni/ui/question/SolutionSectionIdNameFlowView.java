/*
 * Renders an IdName array as a flow of items inside the shared solution section frame, using the
 * flow layout named by getContentLayoutId.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.solution.IdName;
import com.vallenix.android.uni.ui.FlowLayout;
import com.vallenix.android.uni.ui.IdNameFlowLayout;

public class SolutionSectionIdNameFlowView extends SolutionSectionView<IdNameFlowLayout, IdName[]> {
    private FlowLayout.Delegate<IdName> delegate;

    public SolutionSectionIdNameFlowView(Context context) {
        super(context);
    }

    public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_id_name_flow;
    }

    @Override
    protected void bindContent(IdNameFlowLayout content, IdName[] data) {
        // The delegate is applied only when content is bound, so setDelegate must be called before
        // setTitleAndContent; with no delegate the layout keeps whatever delegate it already has.
        if (delegate != null) {
            content.setDelegate(delegate);
        }
        content.render(data);
    }

    public void setDelegate(FlowLayout.Delegate<IdName> delegate) {
        this.delegate = delegate;
    }
}
