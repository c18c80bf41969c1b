/*
 * Shows one paper label as a vertically centred row of name, difficulty and paper count. init
 * inflates the layout, pads it 15 dp left and right and uses the shared vertical padding top and
 * bottom, then binds the text views. bind formats the two label-meta values through string
 * resources.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.paper.Label;

import unnamed.Dimens;

public class LabelItem extends FbRelativeLayout {

    /**
     * Static, so it is converted to pixels once at class initialization and shared by every
     * instance.
     */
    private static final int horizontalPadding = SizeUtils.dp2px(15);
    private static final int verticalPadding = Dimens.verticalPadding;

    @ViewId(R.id.text_title) private TextView titleView;
    @ViewId(R.id.text_status) private TextView difficultyView;
    @ViewId(R.id.text_count) private TextView countView;

    public LabelItem(Context context) {
        super(context);
    }

    public LabelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_label_item, this, true);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);
        Injector.inject(this, this);
    }

    public void bind(Label label) {
        titleView.setText(label.getName());
        // Both meta lines read label.getLabelMeta(), so label and its meta must be non-null; the
        // values go in as the string resources' format arguments.
        difficultyView.setText(getContext().getString(R.string.paper_label_desc, label.getLabelMeta().getDifficulty()));
        countView.setText(getContext().getString(com.live.puzzle.R.string.paper_count, label.getLabelMeta().getPaperCount()));
    }
}
