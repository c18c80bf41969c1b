package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A text (with its accessories) that several questions are asked about.
 */
public class Material extends BaseData {
    private int id;
    private String content;
    private Accessory[] accessories;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }
}
