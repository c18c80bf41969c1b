package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DatabaseField;

/**
 * A row of a key-value table: a unique key and its value (usually JSON).
 */
public class KvBean {

    @DatabaseField(id = true)
    protected String key;

    @DatabaseField
    protected String value;

    public String getValue() {
        return value;
    }
}
