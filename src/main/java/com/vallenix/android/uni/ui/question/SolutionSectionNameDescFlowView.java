/*
 * Renders a NameDesc array as a flow of items inside the shared solution section frame, using the
 * flow layout named by getContentLayoutId.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.ui.FlowLayout;
import com.vallenix.android.uni.ui.NameDescFlowLayout;

public class SolutionSectionNameDescFlowView extends SolutionSectionView<NameDescFlowLayout, NameDesc[]> {
    private FlowLayout.Delegate<NameDesc> delegate;

    public SolutionSectionNameDescFlowView(Context context) {
        super(context);
    }

    public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_name_desc_flow;
    }

    @Override
    protected void bindContent(NameDescFlowLayout content, NameDesc[] data) {
        // The stored delegate reaches the layout only at bind time, so it must be set before
        // setTitleAndContent; a null delegate leaves the layout's current one untouched.
        if (delegate != null) {
            content.setDelegate(delegate);
        }
        content.render(data);
    }

    public void setDelegate(FlowLayout.Delegate<NameDesc> delegate) {
        this.delegate = delegate;
    }
}
