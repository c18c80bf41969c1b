/*
 * A row with horizontal padding that holds a quiz label and a range container, plus nested data
 * types for range groups and their options. The click listener reads the RangeOption stored in the
 * clicked checked text's tag. It toggles the view and copies the new state into the option only
 * when the option's group is not locked. It always notifies the delegate, so clicks on locked
 * options are reported too.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.Dimens;
import unnamed.ToastUtils2;

public class QuizRangeItem extends FbLinearLayout {

	private static final int rangeGap = ToastUtils2.dpToPx(10);
	private static final int padding = Dimens.LIST_ITEM_PADDING;

	@ViewId(R.id.profile_item) private TextView quizView;
	@ViewId(R.id.container_range) private ViewGroup rangeContainer;

	public QuizRangeItem(Context context) {
		super(context);
	}
	
	public static class RangeGroup {

		private boolean locked;
		
		// Whether this range group is locked.
		public boolean isLocked() {
			return locked;
		}
		
		public static class RangeOption {
			
			private boolean checked;
			private RangeGroup group;
			
			public void setChecked(boolean checked) {
				this.checked = checked;
			}
			
			public RangeGroup getGroup() {
				return group;
			}
		}
	}
	
	public static abstract class RangeSelectListener {

		public abstract void onSelected(RangeGroup.RangeOption option);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);

		inflater.inflate(R.layout.adapter_quiz_range, this);
		// Only the left and right get padding; top and bottom stay 0.
		setPadding(padding, 0, padding, 0);
		Injector.inject(this, this);
	}
	
	public void setDelegate(RangeSelectListener delegate) {
		this.delegate = delegate;
	}
	
	private RangeSelectListener delegate;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckedTextView v2 = (CheckedTextView) v;
			RangeGroup.RangeOption option = (RangeGroup.RangeOption) v2.getTag();
			// Only toggle checked when not locked.
			if (!option.getGroup().isLocked()) {
				v2.toggle();
				// The option's checked flag mirrors the view, so the data and the view agree after
				// the toggle.
				option.setChecked(v2.isChecked());
				
			}
			// This runs for locked and unlocked options alike, so the delegate must be set through
			// setDelegate before any click.
			delegate.onSelected(option);
		}
	};
}
