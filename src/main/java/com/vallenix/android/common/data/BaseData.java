package com.vallenix.android.common.data;

import unnamed.GsonHolder;

/**
 * The base of the app's data classes: decoded from and written to JSON by Gson, field by field.
 */
public class BaseData {

    /** This object as JSON, e.g. to pass it to another screen. */
    public String writeJson() {
        return GsonHolder.toJson(this);
    }
}
