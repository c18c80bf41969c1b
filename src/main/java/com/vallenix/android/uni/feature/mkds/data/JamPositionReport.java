package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.GsonHolder;

/**
 * How the user's score stands among those who sat the exam for the same position: the rank, how
 * many they are, and the interview line (the lowest score that would still be called to interview).
 */
public class JamPositionReport extends BaseData implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(writeJson());
    }

    public static final Creator<JamPositionReport> CREATOR = new Creator<JamPositionReport>() {
        @Override
        public JamPositionReport createFromParcel(Parcel source) {
            return GsonHolder.fromJson(source.readString(), JamPositionReport.class);
        }

        @Override
        public JamPositionReport[] newArray(int size) {
            return new JamPositionReport[size];
        }
    };
}
