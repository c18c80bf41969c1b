package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A lecture's teacher: name and avatar, a line about them and their introduction, and their
 * students' rating (0 to 10).
 */
public class Teacher extends BaseData {
    private int id;
    private String name;
    private String avatar;
    private String brief;
    private String desc;
    private float score;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBrief() {
        return brief;
    }

    public String getDesc() {
        return desc;
    }

    public float getScore() {
        return score;
    }
}
