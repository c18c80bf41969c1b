package com.vallenix.android.uni.activity.question;

/**
 * The solution of a question found by a search, read-only: the keypoint it is opened with holds
 * the question's id and is named after its course.
 */
public class SearchSolutionActivity extends GiantSolutionActivity {

    @Override
    protected int[] getQuestionIds() {
        return getKeypoint().getQuestionIds();
    }

    @Override
    protected int[] loadQuestionIds(String keypointId) {
        return getKeypoint().getQuestionIds();
    }

    @Override
    protected String getSourceType() {
        return "search";
    }
}
