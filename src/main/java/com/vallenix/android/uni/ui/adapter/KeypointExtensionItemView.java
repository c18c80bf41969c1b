/*
 * A frame-layout row for a keypoint in a tree. init inflates the row, injects its title, arrow,
 * divider container and level indicator, and sets a fixed view id. applyTheme applies the arrow's
 * background selector and, when a keypoint is stored, redraws the title through
 * KeypointTitleHelper so its colors follow the theme.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;

import unnamed.KeypointTitleHelper;
import unnamed.ToastUtils2;

public class KeypointExtensionItemView extends FbFrameLayout {

	@ViewId(R.id.text_title) private TextView textTitle;
	@ViewId(R.id.image_arrow) private ImageView arrowRight;
	@ViewId(R.id.container_divider) private View dividerContainer;
	@ViewId(R.id.tree_level_indicator) private TreeLevelIndicator indicator;
	
	public KeypointExtensionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeypointExtensionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeypointExtensionItemView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.adapter_keypoint_extension, this);
		Injector.inject(this, this);
		setId(R.id.adapter_keypoint_extension);
	}

	private Keypoint keypoint;

	private void bindKeypoint(Keypoint keypoint) {
		// The title is built from the name and the optional flag together, so both must be read
		// from the same keypoint.
		KeypointTitleHelper.setTitle(getContext(), textTitle, keypoint.getName(), keypoint.isOptional());
	}
	
	@Override
	public void applyTheme() {
		getThemePlugin().applyBackgroundResource(arrowRight, R.drawable.selector_icon_arrow_right);
		// When no keypoint is stored, the title is left as it is.
		if (keypoint != null)
			bindKeypoint(keypoint);
	}
	
	private static final int indentPx = ToastUtils2.dpToPx(40);
}
