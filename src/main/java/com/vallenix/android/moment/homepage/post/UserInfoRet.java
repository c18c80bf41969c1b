/*
 * A user's profile: name, portrait, id and a role matching one of the four constants. Alongside it
 * are a post count, a favourite count and community info that are set after loading.
 */
package com.vallenix.android.moment.homepage.post;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.list.CommunityInfo;

import java.io.Serializable;

public class UserInfoRet extends BaseData implements Serializable {
    public static final int USER_ROLE_COMMON = 1;
    public static final int USER_ROLE_OFFICIAL = 2;
    public static final int USER_ROLE_TEACHER = 3;
    public static final int USER_ROLE_CORE = 4;
    private String displayName;
    private String portraitUrl;
    private int userId;
    private int userRole;
    /**
     * The three transient fields are skipped by Java serialization, so a deserialized copy has
     * zero counts and null community info until they are set again.
     */
    private transient int postNum;
    private transient int favoriteNum;
    private transient CommunityInfo communityInfo;

    public CommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserRole() {
        return userRole;
    }
}
