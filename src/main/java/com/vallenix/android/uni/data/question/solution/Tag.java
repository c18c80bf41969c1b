package com.vallenix.android.uni.data.question.solution;

/**
 * A tag of questions with its description in UBB markup.
 */
public class Tag extends IdName {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
