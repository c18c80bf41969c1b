package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * A range the user has chosen, by the id of its {@link QuestionRange}.
 */
public class Range extends BaseData {
    private int id;

    public Range(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
