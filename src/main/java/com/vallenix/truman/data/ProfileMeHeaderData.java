package com.vallenix.truman.data;

/**
 * What the profile's header shows: the address of the user's avatar (null for a guest) and the
 * account line.
 */
public class ProfileMeHeaderData {
    private final String avatar;
    private final String account;

    public ProfileMeHeaderData(String avatar, String account) {
        this.avatar = avatar;
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccount() {
        return account;
    }
}
