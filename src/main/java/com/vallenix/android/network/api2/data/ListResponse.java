package com.vallenix.android.network.api2.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The envelope of an answer that carries a list in "datas", e.g. {"datas": [...]}.
 */
public class ListResponse<T> extends BaseData {
    private List<T> datas;

    /** The list; empty when the answer had none. */
    public List<T> getDatas() {
        return datas != null ? datas : new ArrayList<T>();
    }
}
