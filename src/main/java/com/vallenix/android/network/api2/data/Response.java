package com.vallenix.android.network.api2.data;

import com.google.gson.JsonElement;
import com.vallenix.android.common.data.BaseData;

/**
 * The envelope of an answer that carries its result in "data", e.g. {"data": 42}; the data stays
 * JSON for the caller to decode.
 */
public class Response extends BaseData {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
