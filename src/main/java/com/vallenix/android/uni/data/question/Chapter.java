package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A part of a paper's sheet: its name, description and number of questions.
 */
public class Chapter extends BaseData {
    private String name;
    private String desc;
    private int questionCount;

    public Chapter(String name, String desc, int questionCount) {
        this.name = name;
        this.desc = desc;
        this.questionCount = questionCount;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getQuestionCount() {
        return questionCount;
    }
}
