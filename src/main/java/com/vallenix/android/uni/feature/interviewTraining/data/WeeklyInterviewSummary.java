package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The week of the training camp open for enrolment: its id, its dates (ms) and how many enrolled.
 */
public class WeeklyInterviewSummary extends BaseData {
    private long id;
    private long startTime;
    private long endTime;
    private int totalAttendNum;

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTotalAttendNum() {
        return totalAttendNum;
    }
}
