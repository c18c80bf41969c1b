/*
 * Lists the keypoints of collected questions through the COLLECT filter, never folds, and opens a
 * tapped keypoint in CollectSolutionActivity with origin code 8.
 */
package com.vallenix.android.uni.fragment.list;

import android.app.Activity;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.question.CollectSolutionActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;

/**
 * The keypoints of the user's collected (favourite) questions.
 */
public class CollectHistoryFragment extends CategoryListFragment {

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    protected Class<? extends Activity> getSolutionClass() {
        return CollectSolutionActivity.class;
    }

    @Override
    protected int getFrom() {
        return 8;
    }

    @Override
    protected int getEmptyTextId() {
        // Shown when no keypoint holds a collected question.
        return R.string.empty_collect;
    }
}
