package com.vallenix.android.uni.data.question.report;

/**
 * One point of a score trend: the score of an exercise handed in.
 */
public class TrendPoint {
    private double score;

    public double getScore() {
        return score;
    }
}
