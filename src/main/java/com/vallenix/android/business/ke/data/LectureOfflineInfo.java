package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Where an offline lecture is taught: its province and city; and the user's check-in at it: the
 * status (1 checked in, 0 open for check-in, -1 not open), when and where it takes place.
 */
public class LectureOfflineInfo extends BaseData {
    private String province;
    private String city;
    private int registerStatus;
    private long registerStartTime;
    private long registerEndTime;
    private String registerAddress;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public long getRegisterStartTime() {
        return registerStartTime;
    }

    public long getRegisterEndTime() {
        return registerEndTime;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }
}
