package com.vallenix.android.uni.feature.homework.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A lecture of the user's data set, as far as homework needs it: its id.
 */
public class LectureSummary extends BaseData {
    private long id;

    public long getId() {
        return id;
    }
}
