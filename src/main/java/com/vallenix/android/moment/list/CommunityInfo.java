package com.vallenix.android.moment.list;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * The community of the user's exam, heading the post list: its name, its member count, and
 * whether the user has joined it and its IM group.
 */
public class CommunityInfo extends BaseData implements Serializable {
    private int id;
    private String name;
    private int memberNum;
    private boolean hasJoinCommunity;
    private boolean hasJoinIMGroup;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public boolean isHasJoinCommunity() {
        return hasJoinCommunity;
    }

    public boolean isHasJoinIMGroup() {
        return hasJoinIMGroup;
    }

    /** Takes every field of another answer about this community. */
    public void copy(CommunityInfo info) {
        this.id = info.id;
        this.name = info.name;
        this.memberNum = info.memberNum;
        this.hasJoinCommunity = info.hasJoinCommunity;
        this.hasJoinIMGroup = info.hasJoinIMGroup;
    }
}
