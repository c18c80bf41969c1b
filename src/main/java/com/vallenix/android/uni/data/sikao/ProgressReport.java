package com.vallenix.android.uni.data.sikao;

/**
 * How far a keypoint's questions have been practised: the questions answered exactly count times
 * (7 = seven times or more), and how many of those were right the last time.
 */
public class ProgressReport {
    private int count;
    private int answerCount;
    private int correctCount;

    public int getCount() {
        return count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }
}
