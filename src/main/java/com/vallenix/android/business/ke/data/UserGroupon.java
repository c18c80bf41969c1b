package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The groupon the user started or joined for a lecture: how many have joined it.
 */
public class UserGroupon extends BaseData {
    private int participantCount;

    public int getParticipantCount() {
        return participantCount;
    }
}
