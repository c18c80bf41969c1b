package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.ParcelableData;

/**
 * A mock exam (or forecast) as the server describes it: its subject, times, how users enrol in
 * it and, for a part of a combined exam, the combined ("head") exam. Passed between screens as a
 * parcel of its JSON.
 */
public class Jam extends ParcelableData {
    private int id;
    private int courseId;
    private String subject;
    private long startTime;
    private long endTime;
    /** 0 and 1: enrol at once; 2: enrol with a position code; 3: enrol picking a position level by level. */
    private int enrollMode;
    /** The combined exam this one is a part of, 0 for none. */
    private int headJamId;
    private String enrollShareText;
    /** "mkds", "forecast", "mini" (a mini mock, reported at once) or "union" (a combined exam). */
    private String type;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSubject() {
        return subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public int getHeadJamId() {
        return headJamId;
    }

    public String getEnrollShareText() {
        return enrollShareText;
    }

    public String getType() {
        return type;
    }

    public static final Creator<Jam> CREATOR = new JsonCreator<>(Jam.class);
}
