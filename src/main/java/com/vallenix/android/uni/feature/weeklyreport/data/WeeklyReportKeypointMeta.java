package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint's figures of the week before a weekly report's: answers, correct ones and speed
 * (seconds a question).
 */
public class WeeklyReportKeypointMeta extends BaseData {
    private int answerCount;
    private int correctCount;
    private double speed;

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getSpeed() {
        return speed;
    }
}
