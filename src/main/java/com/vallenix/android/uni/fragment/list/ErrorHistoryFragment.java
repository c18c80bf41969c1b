package com.vallenix.android.uni.fragment.list;

import android.app.Activity;
import android.os.Bundle;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.question.WrongSolutionActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;

/**
 * The keypoints of the user's wrong questions (the wrong-question book); a keypoint opens them to
 * be done again.
 */
public class ErrorHistoryFragment extends CategoryListFragment {

    /** foldable: keypoints with sub-keypoints fold and unfold on a tap, rather than open. */
    public static Bundle newArguments(boolean foldable) {
        Bundle args = new Bundle();
        args.putBoolean("foldable", foldable);
        return args;
    }

    @Override
    protected boolean isFoldable() {
        return getArguments() != null && getArguments().getBoolean("foldable");
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected Class<? extends Activity> getSolutionClass() {
        return WrongSolutionActivity.class;
    }

    @Override
    protected int getFrom() {
        return 7;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_error;
    }
}
