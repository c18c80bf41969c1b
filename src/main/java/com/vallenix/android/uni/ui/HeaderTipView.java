/*
 * A theme-aware layout that inflates a header layout into itself, injects its annotated text view
 * and shows a tip string whose text and background colors come from the theme plugin. tipView is
 * set only by the injection in init, so setTip and applyTheme both rely on init having run first.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class HeaderTipView extends FbLinearLayout {
	
	@ViewId(R.id.text_tip) private TextView tipView;

	public HeaderTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderTipView(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		// Passing true attaches the inflated header to this view, so text_tip is inside this view
		// when the injection below runs.
		inflater.inflate(R.layout.view_tip_header, this, true);
		Injector.inject(this, this);
	}
	
	/**
	 * Sets the tip text.
	 */
	public void setTip(String tip) {
		tipView.setText(tip);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(tipView, R.color.text_header_tip);
		getThemePlugin().applyBackgroundColor(tipView, R.color.bg_header_tip);
	}
}
