package com.vallenix.android.moment.create;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A tag a post can carry, chosen from the community's tags when posting.
 */
public class Tag extends BaseData implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
