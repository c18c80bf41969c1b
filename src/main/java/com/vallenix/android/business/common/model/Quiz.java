package com.vallenix.android.business.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * An exam the user prepares for within a course set, e.g. one province's civil service exam.
 */
public class Quiz extends BaseData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
