/*
 * Holds one class's id, title, start and end time, filled by Gson from JSON or rebuilt from a
 * Parcel. The Parcel constructor and writeToParcel must keep the same field order (id, title,
 * startTime, endTime), and UserDailyInterview appends its own fields after these, so any change
 * here shifts its layout too.
 */
package com.vallenix.android.uni.feature.interviewTraining.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * One live class of the interview training camp: its title and time (ms). Parcelable, so it
 * travels in dialog arguments.
 */
public class DailyInterview extends BaseData implements Parcelable {
    private long id;
    private String title;
    private long startTime;
    private long endTime;

    /**
     * Android finds this static field to rebuild parcelled instances.
     */
    public static final Creator<DailyInterview> CREATOR = new Creator<DailyInterview>() {
        @Override
        public DailyInterview createFromParcel(Parcel in) {
            return new DailyInterview(in);
        }

        @Override
        public DailyInterview[] newArray(int size) {
            return new DailyInterview[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; protected so a subclass can call it first
     * and then read its own fields.
     */
    protected DailyInterview(Parcel in) {
        id = in.readLong();
        title = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
