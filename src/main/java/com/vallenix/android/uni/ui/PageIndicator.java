/*
 * Builds a strip of dot images, one per page, and marks the current page by setting each dot's
 * selected state. addDots appends the dots and selectPage then selects only the dot at the given
 * index.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.ToastUtils2;

public class PageIndicator extends FbLinearLayout {

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageIndicator(Context context) {
		super(context);
	}
	
	/**
	 * Appends rather than replaces, so a second call adds another full set of dots; a pageCount of
	 * zero or less adds nothing.
	 */
	public void addDots(int pageCount) {
		for (int i = 0; i < pageCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.selector_icon_page_indicator);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the spaces between dots get a margin: with 3 pages, dots 0 and 1 get a right
			// margin of gap pixels and the last dot gets none.
			if (i < pageCount - 1) {
				layoutParams.setMargins(0, 0, gap, 0);
			}
			addView(dot, layoutParams);
		}
	}
	
	public void selectPage(int page) {
		// An index outside 0 to childCount-1 leaves every dot unselected.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == page);
		}
	}
	
	/**
	 * 15 dp converted to pixels once, when the class is loaded.
	 */
	private static final int gap = ToastUtils2.dpToPx(15);

}
