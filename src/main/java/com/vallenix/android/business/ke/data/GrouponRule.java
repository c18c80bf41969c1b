package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The group-buying rule of a lecture: its status (1 open, 2 opening soon), the lowest price a
 * group member pays and its time window in milliseconds.
 */
public class GrouponRule extends BaseData {
    private int status;
    private float minGroupPayFee;
    private int maxGroupCount;
    private long startTime;
    private long endTime;

    public int getStatus() {
        return status;
    }

    public float getMinGroupPayFee() {
        return minGroupPayFee;
    }

    /** How many make a full group. */
    public int getMaxGroupCount() {
        return maxGroupCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
