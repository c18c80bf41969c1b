package com.vallenix.android.uni.feature.exercise.history.activity;

/**
 * The paper tab of the exercise history: the papers and exams the user sat in the course.
 */
public class ExamHistoryFragment extends BaseHistoryFragment {

    /** The history type of papers and exams, as the server takes it. */
    public static final int HISTORY_TYPE = 2;

    @Override
    protected int getHistoryType() {
        return HISTORY_TYPE;
    }
}
