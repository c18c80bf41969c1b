package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's enrolments in the forecasts, with a note shown under the list.
 */
public class JamEnroll extends BaseData {
    private String jamDesc;
    private List<JamEnrollMeta> metas;

    public String getJamDesc() {
        return jamDesc;
    }

    public List<JamEnrollMeta> getMetas() {
        return metas;
    }
}
