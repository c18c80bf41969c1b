/*
 * Renders one keypoint row: title, question count, tree level indicator and divider. bind stores
 * the QKeypoint, sets the title with a size and weight chosen by indentLevel, fills or clears the
 * count, updates the indicator and indents the divider of a selected row by 40 dp. No click
 * handling is set here.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;

import unnamed.KeypointTitleHelper;
import unnamed.SpannableUtils;
import unnamed.ToastUtils2;

/**
 * 知识点的每一项视图包括名称、数量和左侧的树结构
 *
 */
public class HistoryItemView extends FbRelativeLayout
{

    /**
     * Computed once from dpToPx(40) and applied as left padding to the divider of a selected row.
     */
    private static final int indentPx = ToastUtils2.dpToPx(40);

    @ViewId(R.id.tree_level_indicator)
    private TreeLevelIndicator indicator;
    @ViewId(R.id.text_title)
    private TextView textTitle;
    @ViewId(R.id.subject_count)
    private TextView subjectCount;
    @ViewId(R.id.container_divider)
    private View dividerContainer;

    private QKeypoint keypoint;

    public HistoryItemView(Context context)
    {
        super(context);
    }

    public HistoryItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.list_adapter_history_item, this);

        Injector.inject(this, this);
        // Every row of this type gets the same adapter_category_item id.
        setId(R.id.adapter_category_item);
    }

    public void bind(final QKeypoint keypoint, int indentLevel, boolean isLastTopLevel, boolean isFirstTopLevel, boolean selected)
    {
        this.keypoint = keypoint;

        bindTitle(keypoint, indentLevel);

        // indentLevel above 0 is passed as the fourth argument, so only nested rows get it as
        // true.
        indicator.update(indentLevel, isLastTopLevel, isFirstTopLevel, indentLevel > 0, selected);
        if (selected) {
            dividerContainer.setPadding(indentPx, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
    }

    // 标题字号和字体按层级分为三种
    private void bindTitle(QKeypoint model, int indent) {
        KeypointTitleHelper.setTitle(getContext(), textTitle, model.getName(), model.isOptional());
        // Example: indentLevel 0 gives 16 bold, 1 gives 15 regular, 2 or deeper gives 14 regular;
        // size and typeface are set on every bind, so a previously bound level never carries over.
        if (indent > 1) {
            textTitle.setTextSize(14);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else if (indent > 0) {
            textTitle.setTextSize(15);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else {
            textTitle.setTextSize(16);
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // With a count of 0, subjectCount is cleared. Example: a count of
        // 3 shows "3道".
        if (model.getCount() > 0)
        {
            String text = String.format("%d道", model.getCount());
            subjectCount.setText(SpannableUtils.styledText(getContext(), text, R.style.Text_Subject_Count));
        }
        else
        {
            subjectCount.setText("");
        }
    }

    public TreeLevelIndicator getIndicator()
    {
        return indicator;
    }

    public QKeypoint getKeypoint()
    {
        return keypoint;
    }
}
