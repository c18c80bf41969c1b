/*
 * A row of two equal-width slots, each holding one inflated checked text, that shows up to two
 * question ranges. bindRanges fills the slots from RangeData, asks the delegate for each range's
 * checked state and hides unused slots. A click toggles the check and reports the range id and its
 * new state to the delegate. setDelegate must be called before bindRanges or any click.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.profile.QuestionRange;

public class ExamRangeItem extends FbLinearLayout {

	public interface RangeCheckListener {
		void onRangeToggled(int id, boolean checked);
		boolean isRangeChecked(int id);
	}

	public static class RangeData {
		public RangeData(QuestionRange[] ranges) {
			this.ranges = ranges;
		}

		private QuestionRange[] ranges;
	}

	public ExamRangeItem(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);

		setOrientation(HORIZONTAL);
		// Two slots are always created; a zero width with weight 1 splits the row evenly between
		// them.
		for (int i = 0; i < 2; i++) {
			LinearLayout container = new LinearLayout(context);
			inflater.inflate(R.layout.checked_text_quiz_range, container, true);
			LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			addView(container, lp);
		}
	}

	public void bindRanges(RangeData rangeData) {
		// ranges must hold at most two entries, one per slot.
		for (int i = 0; i < rangeData.ranges.length; i++) {
			QuestionRange range = rangeData.ranges[i];
			CheckedTextView rangeTextButton = (CheckedTextView) (((ViewGroup) getChildAt(i)).getChildAt(0));
			rangeTextButton.setText(range.getName());
			rangeTextButton.setChecked(delegate.isRangeChecked(range.getId()));
			rangeTextButton.setTag(range);
			// Both views are made visible again because a reused row may have had a slot hidden by
			// an earlier bind.
			rangeTextButton.setVisibility(VISIBLE);
			getChildAt(i).setVisibility(VISIBLE);
			rangeTextButton.setOnClickListener(clickListener);
		}
		
		// With one range, slot 1 becomes INVISIBLE so slot 0 keeps half the width; with no ranges
		// both slots are hidden.
		for (int i = rangeData.ranges.length; i < 2; i++) {
			getChildAt(i).setVisibility(INVISIBLE);
		}
	}

	public void setDelegate(RangeCheckListener delegate) {
		this.delegate = delegate;
	}

	private RangeCheckListener delegate;
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckedTextView v2 = (CheckedTextView) v;
			// The view toggles itself first, then the delegate is told the resulting state.
			v2.toggle();
			QuestionRange range = (QuestionRange) v.getTag();
			delegate.onRangeToggled(range.getId(), v2.isChecked());
		}
	};
}
