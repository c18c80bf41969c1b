package com.vallenix.android.uni.feature.member.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * An episode of a member lecture: the episode, whether the user's membership opens it, the text
 * shown when it does not, and the memberships that open it.
 */
public class MemberEpisode extends BaseData {
    private Episode episodeDetail;
    private boolean qualified;
    private String privilegePopInfo;
    private List<MemberInfo> validMemberInfos;

    public Episode getEpisodeDetail() {
        return episodeDetail;
    }

    public boolean isQualified() {
        return qualified;
    }

    public String getPrivilegePopInfo() {
        return privilegePopInfo;
    }

    public List<MemberInfo> getValidMemberInfos() {
        return validMemberInfos;
    }

    /** A membership that opens an episode, by its name. */
    public static class MemberInfo extends BaseData {
        private String name;

        public String getName() {
            return name;
        }
    }
}
