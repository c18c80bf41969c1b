/*
 * Lists the keypoints of noted questions through the NOTES filter, never folds, and opens a tapped
 * keypoint in NoteSolutionActivity with origin code 9.
 */
package com.vallenix.android.uni.fragment.list;

import android.app.Activity;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.question.NoteSolutionActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;

/**
 * The keypoints of the questions the user keeps notes on.
 */
public class NoteHistoryFragment extends CategoryListFragment {

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected Class<? extends Activity> getSolutionClass() {
        return NoteSolutionActivity.class;
    }

    @Override
    protected int getFrom() {
        return 9;
    }

    @Override
    protected int getEmptyTextId() {
        // Shown when no keypoint holds a noted question.
        return R.string.empty_note;
    }
}
