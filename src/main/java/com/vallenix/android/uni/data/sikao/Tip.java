package com.vallenix.android.uni.data.sikao;

import com.vallenix.android.common.data.BaseData;

/**
 * A tip text in UBB markup, such as the one about a solution's audio.
 */
public class Tip extends BaseData {
    private String content;

    public String getContent() {
        return content;
    }
}
