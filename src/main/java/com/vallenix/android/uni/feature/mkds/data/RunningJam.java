package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The signed-in user's state of a current mock exam or forecast: its status (10 enrolment open,
 * 11/12 enrolled to pick/with a position, 13 enrolled, 14 enrolment missed, 20 running, 21 handed
 * in, 22 ended and being marked, 51 ended unsat, 1022 own score out: the report's, or that of a forecast
 * handed in while it runs, its rank pending until the report), the time to its start or end by
 * the server's clock, and the province of the user's position.
 */
public class RunningJam extends BaseData {
    private int id;
    private int courseId;
    private int status;
    /** Milliseconds to the start before it, to the end while running. */
    private long deltaTime;
    private int provinceId;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getStatus() {
        return status;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public int getProvinceId() {
        return provinceId;
    }
}
