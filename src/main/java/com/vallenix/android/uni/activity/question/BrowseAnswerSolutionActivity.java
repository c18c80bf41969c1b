package com.vallenix.android.uni.activity.question;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import unnamed.ApiException;
import unnamed.KeypointManager;
import unnamed.NetworkException;

/**
 * Browses the solutions of a keypoint's questions of a category (the user's collected or noted
 * questions): the keypoint, as the category's tree gave it, holds their ids.
 */
public abstract class BrowseAnswerSolutionActivity extends BrowseSolutionActivity {

    /** The category of the questions. */
    protected abstract ListCategoriesApi.Filter getFilter();

    /** The browse type; one type (0) so far. */
    protected int getBrowseType() {
        return 0;
    }

    @Override
    protected int[] getQuestionIds() {
        return keypoint.getQuestionIds();
    }

    @Override
    protected int[] loadQuestionIds(String keypointId) throws NetworkException, ApiException {
        return keypoint.getQuestionIds();
    }

    @Override
    protected QKeypoint findKeypoint(int id) {
        return KeypointManager.getInstance().getKeypoint(getLimit(), getFilter(), id);
    }

    protected QKeypoint getCategory() {
        return getKeypoint();
    }

    protected void showMoreMenu(int from) {
        showMoreDialog(from);
    }

    protected void showProgress(int from) {
        showPageSeekDialog(from);
    }
}
