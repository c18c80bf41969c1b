/*
 * A vertical icon-and-label item that keeps its own checked flag and feeds it, together with the
 * enabled flag, into its drawable state and the icon's. Selectors on both can then reflect those
 * states. Styled attributes supply the icon, the label, whether clicks are wired and the icon
 * padding. When clicks are wired, a tap on the icon reaches the listener given to
 * setOnClickListener only while the item is enabled. A tap elsewhere on the item only animates the
 * icon.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.BarStyles;
import unnamed.ToastUtils2;

public class BarItem extends FbLinearLayout implements Checkable {

	private boolean checked = false;
	private View.OnClickListener clickListener;
	
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private static final int[] ENABLED_STATE_SET = { android.R.attr.state_enabled };

	public BarItem(Context context) {
		super(context);
	}

	public BarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_bar_item, this);
		setOrientation(VERTICAL);
		ToastUtils2.setTextSizeRes(getTextView(), com.live.puzzle.R.dimen.text_small);
		// Lets the icon take on the item's pressed and checked states, so its selector follows the
		// item.
		getImageView().setDuplicateParentStateEnabled(true);
		
		// Attributes are read by position: 0 as the icon drawable, 1 as the label, 2 as the flag
		// for wiring clicks (default true) and 3 as the icon padding in pixels (default 0).
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, BarStyles.Styleable.BarItem, 0, 0);
		Drawable cd = typedArray.getDrawable(0);
		String lb = typedArray.getString(1);
		boolean cl = typedArray.getBoolean(2, true);
		int pd = typedArray.getDimensionPixelSize(3, 0);
		typedArray.recycle();
		
		// Padding is applied only when the attribute is non-zero, so otherwise the icon keeps the
		// padding from the inflated layout.
		if (pd != 0) {
			getImageView().setPadding(pd, pd, pd, pd);
		}
		if (cl) {
			getImageView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null && BarItem.this.isEnabled()) {
						clickListener.onClick(v);
					}
				}
			});
			// This calls super because this class's own setOnClickListener only stores the
			// listener for icon taps.
			super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils2.animateClick(getImageView());
				}
			});
		}
		setContent(cd, lb);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Rebuilds the drawable state so selectors pick up the new checked value at once.
		refreshDrawableState();
	}

	@Override
	public void setEnabled(boolean v) {
		super.setEnabled(v);
		refreshDrawableState();
	}
	
	@Override
    public void refreshDrawableState() {
		super.refreshDrawableState();
		// Pushes the rebuilt state down to the icon as well.
		getImageView().refreshDrawableState();
    }
	
	@Override
    protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState;
		if (isEnabled() && isChecked()) {
			// Reserves one extra slot for each state merged in below, so enabled and checked need
			// 2, while one state alone needs 1.
			drawableState = super.onCreateDrawableState(extraSpace + 2);
			mergeDrawableStates(drawableState, ENABLED_STATE_SET);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		} else if (isEnabled()) {
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, ENABLED_STATE_SET);
		} else if (isChecked()) {
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		} else {
			drawableState = super.onCreateDrawableState(extraSpace);
		}
        
        return drawableState;
    }
	
	@Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored and is called from the icon's click handler. It is never
        // registered on this view.
        clickListener = l;
    }
	
	public void setContent(Drawable drawable, String label) {
		getImageView().setImageDrawable(drawable);
		getTextView().setText(label);
	}
	
	private ImageView getImageView() {
		return (ImageView) findViewById(com.live.puzzle.R.id.image);
	}
	
	private TextView getTextView() {
		return (TextView) findViewById(com.live.puzzle.R.id.text);
	}
	
}
