package com.vallenix.truman.feature.smallclass.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A province or district a small-class student applies to sit the exam in, by its position name.
 */
public class SmallClassApplicantDistrict extends BaseData {
    private String positionName;

    public String getPositionName() {
        return positionName;
    }
}
