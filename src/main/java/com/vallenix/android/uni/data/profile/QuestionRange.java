package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * One range a quiz's questions can be chosen from (e.g. the papers of a year), as offered to pick.
 */
public class QuestionRange extends BaseData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
