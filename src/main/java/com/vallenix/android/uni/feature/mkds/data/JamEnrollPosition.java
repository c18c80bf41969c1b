package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.ParcelableData;

import java.util.List;

/**
 * The position a user enrolled with, as its levels from the top (province, department, post).
 */
public class JamEnrollPosition extends ParcelableData {
    private List<JamEnrollPositionMeta> metas;

    public List<JamEnrollPositionMeta> getMetas() {
        return metas;
    }

    public void setMetas(List<JamEnrollPositionMeta> metas) {
        this.metas = metas;
    }

    public static final Creator<JamEnrollPosition> CREATOR = new JsonCreator<>(JamEnrollPosition.class);
}
