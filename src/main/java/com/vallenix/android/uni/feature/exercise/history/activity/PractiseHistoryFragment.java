package com.vallenix.android.uni.feature.exercise.history.activity;

/**
 * The practice tab of the exercise history: the user's practices (not papers) of the course.
 */
public class PractiseHistoryFragment extends BaseHistoryFragment {

    /** The history type of practices, as the server takes it. */
    public static final int HISTORY_TYPE = 1;

    @Override
    protected int getHistoryType() {
        return HISTORY_TYPE;
    }
}
