package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.Answer;

/**
 * How everyone answered a question: the number of graded answers, the percentage of right ones
 * and the wrong answer given most often (null when none).
 */
public class QuestionMeta extends BaseData {
    private int totalCount;
    private double correctRatio;
    private Answer mostWrongAnswer;

    public int getTotalCount() {
        return totalCount;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public Answer getMostWrongAnswer() {
        return mostWrongAnswer;
    }
}
