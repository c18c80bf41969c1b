package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A groupon (group buying) started for a lecture; its id opens the groupon's page.
 */
public class Groupon extends BaseData {
    private long grouponId;

    public long getGrouponId() {
        return grouponId;
    }
}
