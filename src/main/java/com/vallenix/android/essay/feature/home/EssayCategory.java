package com.vallenix.android.essay.feature.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A category of essay (申论) questions, with its sub-categories: the essay course's counterpart
 * of a keypoint. Its type is what the question list asks for.
 */
public class EssayCategory extends BaseData {
    private int type;
    private String name;
    private int count;
    private int answerCount;
    private List<EssayCategory> children;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    /** The sub-categories, or null. */
    public List<EssayCategory> getChildren() {
        return children;
    }
}
