package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.ParcelableData;

/**
 * Something a solution links to by id and shows by name, such as a keypoint or a tag (or the
 * label of a mock exam, passed to the label menu as a parcel of its JSON).
 */
public class IdName extends ParcelableData {
    public static final Creator<IdName> CREATOR = new JsonCreator<>(IdName.class);

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
