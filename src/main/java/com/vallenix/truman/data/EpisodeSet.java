package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A set of a lecture's episodes (e.g. supplementary classes), listed on its own. Serializable, so
 * sets travel in a screen's arguments.
 */
public class EpisodeSet extends BaseData implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
