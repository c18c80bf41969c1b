package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

/**
 * The part of a question's solution that is the same for everyone (its explanation and source),
 * without any user's answer.
 */
public class SolutionPure extends BaseData {
    private int id;
    private String solution;
    private String source;

    public int getId() {
        return id;
    }
}
