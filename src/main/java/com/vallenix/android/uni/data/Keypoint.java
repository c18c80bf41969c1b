package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint (考点) of a course's tree: its questions, how many of them the user answered, the
 * user's capacity on it (0 to 5) and its sub-keypoints.
 */
public class Keypoint extends BaseData {
    private int id;
    private int parentId;
    private String name;
    private String desc;
    private int count;
    private int answerCount;
    private double capacity;
    private boolean optional;
    private boolean choiceOnly;
    private Keypoint[] children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The parent keypoint's id; 0 at the top of the tree. */
    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    /** The number of questions. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The number of its questions the user answered. */
    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public double getCapacity() {
        return capacity;
    }

    public boolean isOptional() {
        return optional;
    }

    /** Its questions are all single or multiple choice. */
    public boolean isChoiceOnly() {
        return choiceOnly;
    }

    /** The sub-keypoints, or null for a leaf. */
    public Keypoint[] getChildren() {
        return children;
    }

    public void setChildren(Keypoint[] children) {
        this.children = children;
    }
}
