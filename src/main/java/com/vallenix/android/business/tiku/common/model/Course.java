package com.vallenix.android.business.tiku.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A course (subject) of a course set, e.g. 行测 (prefix "xingce"): its questions, papers and
 * keypoints belong to it.
 */
public class Course extends BaseData {
    private int id;
    private String prefix;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
