/*
 * Renders one top-level keypoint row: its title with an appended question count, a choice-only
 * marker, a tree level indicator and a divider. bind stores the keypoint and fills these views,
 * and enables clicks that go to the KeypointClickListener only when the keypoint is not
 * choice-only and has a positive count. A selected row indents its divider by a fixed 40 dp.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;

import unnamed.KeypointTitleHelper;
import unnamed.SpannableUtils;
import unnamed.ToastUtils2;

/**
 *
 * 知识点的大项菜单
 *
 */
public class GiantItemView extends FbFrameLayout
{

    /**
     * Computed once from dpToPx(40) and used as the left padding of a selected row's divider.
     */
    private static final int indentPx = ToastUtils2.dpToPx(40);

    @ViewId(R.id.tree_level_indicator)
	private TreeLevelIndicator indicator;
	@ViewId(R.id.text_title)
	private TextView textTitle;
    @ViewId(R.id.text_choice_only)
    private View choiceOnlyView;
    @ViewId(R.id.container_divider)
    private View dividerContainer;

	private Keypoint keypoint;

    private KeypointClickListener delegate;

	public GiantItemView(Context context)
	{
		super(context);
	}

	public GiantItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GiantItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
	{
		super.init(context, inflater, attrs);

		inflater.inflate(R.layout.list_adapter_giant_item, this);

		Injector.inject(this, this);
		setId(R.id.adapter_giant_item);
	}

	public void bind(final Keypoint keypoint, int indentLevel, boolean isLast, boolean isFirst, boolean selected)
	{
		this.keypoint = keypoint;

		bindTitle(keypoint, keypoint.isChoiceOnly());

        // 是否仅仅是选择类型
        choiceOnlyView.setVisibility(keypoint.isChoiceOnly() ? View.VISIBLE : View.GONE);
        // A row is clickable only when it counts questions and is not choice-only; for example a
        // count of 0 leaves it disabled.
        if (!keypoint.isChoiceOnly() && keypoint.getCount() > 0) {
            // 表示可选
            setEnabled(true);
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The delegate must be set by the time of the click, as it is used without a
                    // check.
                    delegate.onKeypointClick(keypoint);
                }
            });
        } else {
            setEnabled(false);
        }

        // The fourth argument is true for any nested row, that is indentLevel above 0.
        indicator.update(indentLevel, isLast, isFirst, indentLevel > 0, selected);
        if (selected) {
            dividerContainer.setPadding(indentPx, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
	}

    private void bindTitle(Keypoint model, boolean hideCount) {
        KeypointTitleHelper.setTitle(getContext(), textTitle, model.getName(), model.isOptional());
        // Choice-only rows show no count; otherwise a count of 12 appends the styled text "  12道"
        // after the title.
        if (!hideCount)
        {
            String text = String.format("  %d道", model.getCount());
            textTitle.append(SpannableUtils.styledText(getContext(), text, R.style.Text_Subject_Count));
        }
    }

	public TreeLevelIndicator getIndicator()
	{
		return indicator;
	}

	public Keypoint getKeypoint()
	{
		return keypoint;
	}

    public void setDelegate(KeypointClickListener delegate) 
    {
        this.delegate = delegate;
    }

    /**
     * Click listener for keypoints
     */
	public static abstract class KeypointClickListener
	{
		public abstract void onKeypointClick(Keypoint giantItem);
	}

}
