package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One exam of an enrolment list: its status for the user (as {@link RunningJam}'s), how it is
 * enrolled in, its times, the time to its start or end and the position the user picked.
 */
public class JamEnrollMeta extends BaseData {
    private int jamId;
    private int courseId;
    private String subject;
    private int status;
    private int enrollMode;
    private long startTime;
    private long endTime;
    private long deltaTime;
    private JamEnrollPosition jamEnrollPosition;

    public int getJamId() {
        return jamId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSubject() {
        return subject;
    }

    public int getStatus() {
        return status;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public JamEnrollPosition getJamEnrollPosition() {
        return jamEnrollPosition;
    }
}
