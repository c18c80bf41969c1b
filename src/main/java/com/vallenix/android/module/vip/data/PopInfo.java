package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What the server offers to pop up on home: a trial membership of a member type, granted as a
 * trial (试用) or as a gift. Without a trial member content there is nothing to pop up.
 */
public class PopInfo extends BaseData {
    private int memberType;
    private boolean trial;
    private TrailMember trialMemberContent;

    public int getMemberType() {
        return memberType;
    }

    public boolean isTrial() {
        return trial;
    }

    public TrailMember getTrialMemberContent() {
        return trialMemberContent;
    }
}
