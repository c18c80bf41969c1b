package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A column of articles, whether the user is interested in it, and its score, the paging cursor of
 * column lists.
 */
public class Column extends BaseData implements Serializable {
    private int id;
    private String name;
    private String icon;
    private long score;
    private boolean interest;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public long getScore() {
        return score;
    }

    public boolean isInterest() {
        return interest;
    }
}
