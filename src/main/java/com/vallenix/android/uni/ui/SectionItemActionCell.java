/*
 * A section cell that shows a label, a divider and an action text whose enabled state and color
 * follow a selected flag. The title and divider visibility come from the attributes read in
 * SectionItemCell.init. applyTheme works out the action color again from the enabled state, so a
 * theme change keeps the selected or unselected look.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

public class SectionItemActionCell extends SectionItemCell {

	@ViewId(R.id.text_action) private TextView actionView;
	@ViewId(R.id.text_content) private TextView contentView;

	@ViewId(com.live.puzzle.R.id.text_label)  
	private TextView labelView;
	@ViewId(com.live.puzzle.R.id.divider_section) 
	private View sectionDivider;
	
	public SectionItemActionCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemActionCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SectionItemActionCell(Context context) {
		super(context);
	}
	
	public void setAction(String action, boolean selected) {
		actionView.setText(action);
		// The enabled flag also stores the selection, because applyTheme later reads isEnabled to
		// pick the same color again.
		actionView.setEnabled(selected);
		if (selected) {
			getThemePlugin().applyTextColor(actionView, com.live.puzzle.R.color.text_emph);
		} else {
			getThemePlugin().applyTextColor(actionView, com.live.puzzle.R.color.text_hint);
		}
	}
	
	/** @return the labelView */
	public TextView getLabelView() {
		return labelView;
	}
	
	@Override
	protected void bindViews() {
		labelView.setText(title);
		// A hidden divider is INVISIBLE, not GONE, so the cell keeps its height either way.
		sectionDivider.setVisibility(dividerVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	protected int getLayoutId() {
		// SectionItemCell.init inflates this layout before injection and bindViews, so every
		// injected id must exist in it.
		return R.layout.view_section_item_action_cell;
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(contentView, R.color.text_new);
		if (actionView.isEnabled()) {
			getThemePlugin().applyTextColor(actionView, com.live.puzzle.R.color.text_emph);
		} else {
			getThemePlugin().applyTextColor(actionView, com.live.puzzle.R.color.text_hint);
		}
	}
}
