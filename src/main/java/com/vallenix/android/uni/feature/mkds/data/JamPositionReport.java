package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.ParcelableData;

/**
 * How the user's score stands among those who sat the exam for the same position: the rank, how
 * many they are, and the interview line (the lowest score that would still be called to interview).
 */
public class JamPositionReport extends ParcelableData {
    private long positionId;
    private String positionName;
    private int rank;
    private int total;
    private double interviewScore;

    public long getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }

    public double getInterviewScore() {
        return interviewScore;
    }

    public static final Creator<JamPositionReport> CREATOR = new JsonCreator<>(JamPositionReport.class);
}
