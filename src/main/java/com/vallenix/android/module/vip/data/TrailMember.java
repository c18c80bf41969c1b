package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A trial membership granted to the user: its id and how many days it lasts.
 */
public class TrailMember extends BaseData {
    private int id;
    private int period;

    public int getId() {
        return id;
    }

    /** The days of membership. */
    public int getPeriod() {
        return period;
    }
}
