/*
 * A section cell with a label, a value line that falls back to a hint, an optional arrow, a
 * divider and a description. bindViews applies the XML title, arrow, divider and top-margin
 * settings. setValue remembers the last value so that applyTheme can run it again and recolor the
 * content for the current theme.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

import unnamed.Dimens;
import unnamed.StringUtils2;

public class SectionItemTextCell extends SectionItemCell {

	@ViewId(R.id.image_arrow) private ImageView arrowView;
	@ViewId(R.id.text_content) private TextView contentView;
	@ViewId(com.live.puzzle.R.id.text_desc) private TextView descView;

	@ViewId(com.live.puzzle.R.id.text_label) 
	protected TextView labelView;
	@ViewId(com.live.puzzle.R.id.divider_section) 
	private View sectionDivider;
	@ViewId(R.id.container_text)
	private View textContainer;
	
	@ViewId(com.live.puzzle.R.id.divider_label)
	protected TextView labelDivider;

	public SectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionItemTextCell(Context context) {
		super(context);
	}
	
	private String valueText;
	public void setValue(String value) {
		valueText = value;
		// For a blank value, the XML subtitle is shown as a hint in the edit-hint color. With no
		// subtitle either, the content is emptied and its color is left unchanged.
		if (StringUtils2.isBlank(value)) {
			if (StringUtils2.isNotBlank(subtitle)) {
				contentView.setText(subtitle);
				getThemePlugin().applyTextColor(contentView, com.live.puzzle.R.color.text_edit_hint);
			} else {
				contentView.setText("");
			}
		} else {
			contentView.setText(value);
			// A real value always gets the hint color, which replaces any edit-hint color left
			// from an earlier blank value.
			getThemePlugin().applyTextColor(contentView, com.live.puzzle.R.color.text_hint);
		}
	}

	/** @return the labelView */
	public TextView getLabelView() {
		return labelView;
	}

	public void setArrowVisible(boolean visible) {
		arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setDividerVisible(boolean visible) {
		dividerVisible = visible;
		// The field is updated too, so it stays in step with what is shown. The divider uses
		// INVISIBLE and keeps its space, while the arrow uses GONE.
		sectionDivider.setVisibility(dividerVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/** @return the descView */
	public TextView getDescView() {
		return descView;
	}

	@Override
	protected void bindViews() {
		labelView.setText(title);
		setArrowVisible(arrowVisible);
		setDividerVisible(dividerVisible);

		// Replaces the container's layout params completely with full width, cellMargin on the
		// left, top and right, and no bottom margin.
		if (withTopMargin) {
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(cellMargin, cellMargin, cellMargin, 0);
			textContainer.setLayoutParams(textParams);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_section_item_text_cell;
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		// Re-runs the stored value so its color matches the new theme. Before any setValue,
		// valueText is null, so this shows the subtitle hint or empty text.
		setValue(valueText);
		getThemePlugin().applyImageResource(arrowView, com.live.puzzle.R.drawable.arrow_right);
	}
	
	private static final int cellMargin = Dimens.SECTION_CELL_MARGIN;
}
