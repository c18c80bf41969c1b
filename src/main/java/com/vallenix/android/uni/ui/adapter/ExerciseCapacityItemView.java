/*
 * A report tree row for a keypoint. bindReport sets the title, with size and weight chosen by
 * position, and a summary of question count, correct count, correct ratio and time used. It then
 * binds the tree level indicator and calls ColorUtils.apply. applyTheme colors the title, the
 * description and the background through the theme plugin.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;

import unnamed.ColorUtils;
import unnamed.KeypointTitleHelper;
import unnamed.ThemeAware;
import unnamed.TimeFormatter;

public class ExerciseCapacityItemView extends FbLinearLayout implements ThemeAware {

	@ViewId(R.id.text_title) private TextView textTitle;
	@ViewId(com.live.puzzle.R.id.text_desc) private TextView textDesc;
	@ViewId(R.id.tree_level_indicator) private TreeLevelIndicator indicator;

	public ExerciseCapacityItemView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.adapter_exercise_capacity_tree, this);
		Injector.inject(this, this);
		setId(R.id.adapter_exercise_capacity_tree);
	}

	public void bindReport(ExerciseKeypointReport exerciseKeypointReport, int position,
			boolean marked, boolean expand, boolean hasChild) {
		KeypointTitleHelper.setTitle(getContext(), textTitle, exerciseKeypointReport.getName(), exerciseKeypointReport.isOptional());
		// Position 0 gets 16 sp bold, position 1 gets 15 sp and anything above 1 gets 14 sp, both
		// in the plain typeface.
		if (position > 1) {
			textTitle.setTextSize(14);
			textTitle.setTypeface(Typeface.DEFAULT);
		} else if (position > 0) {
			textTitle.setTextSize(15);
			textTitle.setTypeface(Typeface.DEFAULT);
		} else {
			textTitle.setTextSize(16);
			textTitle.setTypeface(Typeface.DEFAULT_BOLD);
		}

		getContext().getResources();

		String correctRatio = " - ", 
			   correctNum = " - ";
		// When isGiantOnly is true, the count and ratio stay as " - ".
		if (!exerciseKeypointReport.isGiantOnly()) {
			correctNum = String.valueOf(exerciseKeypointReport.getCorrectCount());
			// The ratio is a rounded percentage computed in float: 7 correct of 9 gives 77.78,
			// which becomes 78.
			correctRatio = String.valueOf(Math.round(100f * exerciseKeypointReport.getCorrectCount() / exerciseKeypointReport.getQuestionCount()));
		}
		
		String usedTime = TimeFormatter.formatDuration(exerciseKeypointReport.getTime());
		// When the subject count is positive, only the time used is shown; otherwise the full
		// count, correct, ratio and time summary is shown.
		if (exerciseKeypointReport.getSubjectCount() > 0) {
			textDesc.setText(String.format("用时%s", usedTime));
		} else {
			
			textDesc
					.setText(String
							.format("共%d题，答对%s题，正确率%s%%，用时%s",
									exerciseKeypointReport.getQuestionCount(),
									correctNum, correctRatio,
									usedTime));
		}
		
		// The fourth argument is true for every position except 0.
		indicator.bind(position, marked, expand, (position > 0), hasChild);
		
		ColorUtils.apply(this);
	}

	private void bindThemes() {
		ThemePlugin plugin = ThemePlugin.getInstance();
		// title
		plugin.applyTextColor(textTitle, R.color.text_keypoint_tree_title);
		plugin.applyTextColor(textDesc, R.color.text_keypoint_tree_desc);
		plugin.applyBackgroundColor(this, R.color.bg_report);
	}

	@Override
	public void applyTheme() {
		bindThemes();
	}
}
