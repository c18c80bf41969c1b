/*
 * Vertical list that turns an array of keypoint reports into CapacityListItem rows. updateReports
 * groups the reports with KeypointGrouper, clears the old rows, then adds every up group before
 * every down group, keeping each group's rows in order. Its return value tells the caller whether
 * any group was produced, so the section can be hidden when there is none. setLevel then passes
 * one level to every row currently shown.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import java.util.List;

import unnamed.KeypointGrouper;
import unnamed.CollectionUtils;

public class CapacityListView extends FbLinearLayout {

    public CapacityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the item views; returns false when there is nothing to show.
     */
    public boolean updateReports(ExerciseKeypointReport[] keypoints) {
        // Grouping runs before removeAllViews, so the old rows are removed only after grouping has
        // returned.
        KeypointGrouper grouper = new KeypointGrouper(keypoints).group();
        removeAllViews();
        List<List<ExerciseKeypointReport>> upGroups = grouper.getUpGroups();
        List<List<ExerciseKeypointReport>> downGroups = grouper.getDownGroups();
        // True when neither direction has a group, meaning there is nothing to show; the method
        // returns the negation of this value.
        boolean visibleSection = CollectionUtils.isEmpty(upGroups)
                && CollectionUtils.isEmpty(downGroups);
        if (!visibleSection) {
            addGroups(upGroups, true);
            addGroups(downGroups, false);
        }
        return !visibleSection;
    }

    public void setLevel(int level) {
        // Children that are not CapacityListItem rows are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof CapacityListItem) {
                ((CapacityListItem) view).setLevel(level);
            }
        }
    }

    private void addGroups(List<List<ExerciseKeypointReport>> group, boolean isUp) {
        for (int j = 0; j < group.size(); j++) {
            List<ExerciseKeypointReport> list = group.get(j);
            // k == 0 and k == size - 1 flag the first and last row of each group; a group with one
            // element gets both flags true.
            for (int k = 0; k < list.size(); k++) {
                ExerciseKeypointReport report = list.get(k);
                addItem(report, isUp, k == 0, k == list.size() - 1);
            }
        }
    }

    private void addItem(ExerciseKeypointReport report, boolean isUp,
                         boolean isFirst, boolean isLast) {
        // Each row fills the list's width and takes its height from its own content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        CapacityListItem listItem = new CapacityListItem(getContext());
        addView(listItem, params);
        listItem.bind(report, isUp, isFirst, isLast);

    }
}
