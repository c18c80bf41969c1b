package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One keypoint of a weekly report: the member's answers and speed (seconds a question) on it that
 * week, and in {@link #getMeta()} those of the week before (null when none).
 */
public class WeeklyReportKeypoint extends BaseData {
    private int id;
    private String name;
    private int answerCount;
    private int correctCount;
    private double speed;
    private WeeklyReportKeypointMeta meta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getSpeed() {
        return speed;
    }

    public WeeklyReportKeypointMeta getMeta() {
        return meta;
    }
}
