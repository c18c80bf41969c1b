/*
 * A vertical item that shows a keypoint's name as a title and renders its description in a UBB
 * view. init inflates and injects the two views, and bind fills them.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.UniUbbView;

public class KeypointExtensionDetailItemView extends FbLinearLayout {

	@ViewId(R.id.text_title) private TextView titleView;
	@ViewId(R.id.ubb_content) private UniUbbView contentView;
	
	public KeypointExtensionDetailItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeypointExtensionDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeypointExtensionDetailItemView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		setOrientation(VERTICAL);
		inflater.inflate(R.layout.adapter_keypoint_extension_detail, this);	
		Injector.inject(this, this);
	}
	
	/**
	 * widthPx is passed straight to render, so the caller must supply the width the content should
	 * be laid out in.
	 */
	public void bind(int widthPx, Keypoint keypoint) {
		titleView.setText(keypoint.getName());
		contentView.render(widthPx, keypoint.getDesc());
	}
}
