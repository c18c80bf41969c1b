package com.vallenix.android.uni.feature.xianxia.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What the user got by checking in at an offline lecture: the shuttle bus (number and licence
 * plate), the seat on it, and the phone of the academic staff.
 */
public class RegisterInfo extends BaseData {
    private int shuttleBusNumber;
    private String shuttleBusLicenseNumber;
    private int shuttleBusSeatNumber;
    private String academicStaffPhone;

    public int getShuttleBusNumber() {
        return shuttleBusNumber;
    }

    public String getShuttleBusLicenseNumber() {
        return shuttleBusLicenseNumber;
    }

    public int getShuttleBusSeatNumber() {
        return shuttleBusSeatNumber;
    }

    public String getAcademicStaffPhone() {
        return academicStaffPhone;
    }
}
