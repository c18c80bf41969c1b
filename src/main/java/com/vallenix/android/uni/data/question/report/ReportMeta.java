package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;

/**
 * How an exercise's score stands among everyone's of the same paper: the average and the
 * percentage of them scored lower.
 */
public class ReportMeta extends BaseData {
    private double paperAverageScore;
    private double paperScoreRank;

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }
}
