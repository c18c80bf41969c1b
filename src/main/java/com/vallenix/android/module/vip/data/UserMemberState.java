package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's membership of one course as the server tells it: whether they are a member of its
 * member type, and whether a member gift can be drawn and has been drawn.
 */
public class UserMemberState extends BaseData {
    private int courseId;
    private int memberType;
    private boolean member;
    private boolean canDraw;
    private boolean hasDraw;

    public int getCourseId() {
        return courseId;
    }

    public int getMemberType() {
        return memberType;
    }

    public boolean isMember() {
        return member;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public boolean isHasDraw() {
        return hasDraw;
    }
}
