package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * The questions of an exercise in order: their ids, the chapters they fall into, and the sheet's
 * name and type (0 practice, 1 paper).
 */
public class Sheet extends BaseData {
    private int id;
    private String name;
    private int type;
    private int paperId;
    private int keypointId;
    private int[] questionIds;
    private int questionCount;
    private int time;
    private Chapter[] chapters;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPaperId() {
        return paperId;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /** The time allowed in seconds, 0 for none. */
    public int getTime() {
        return time;
    }

    public Chapter[] getChapters() {
        return chapters;
    }
}
