/*
 * Shows markup content for a question inside the shared solution section frame: setUbbContent
 * packs the question id and raw content into a Pair, the base class binds it, and bindContent
 * unpacks it into UniUbbView.render.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ScrollView;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.TextSizeAware;

public class SolutionSectionUbbView extends SolutionSectionView<UniUbbView, Pair<Integer, String>> implements TextSizeAware {
    public SolutionSectionUbbView(Context context) {
        super(context);
    }

    public SolutionSectionUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollView(ScrollView scrollView) {
        // Forwards the enclosing ScrollView to the content view, which exists once init has run.
        contentView.setScrollView(scrollView);
    }

    public void setUbbContent(String title, int questionId, String ubbContent) {
        super.setTitleAndContent(title, new Pair<Integer, String>(questionId, ubbContent));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_ubb;
    }

    @Override
    protected void bindContent(UniUbbView content, Pair<Integer, String> data) {
        content.render(data.first, data.second);
    }

    @Override
    public void setTextSize(int textSize) {
        // Only the content view is resized; the section title keeps its size.
        contentView.setTextSize(textSize);
    }
}
