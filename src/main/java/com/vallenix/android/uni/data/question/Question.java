package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.IQuestion;

/**
 * A question: its type (see QuestionTypes), content in UBB markup, accessories (options, audio),
 * the material it is asked about and, once known, its correct answer.
 */
public class Question extends BaseData implements IQuestion {
    private int id;
    private int type;
    private String content;
    private int difficulty;
    private Accessory[] accessories;
    private Material material;
    private Answer correctAnswer;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }

    public Material getMaterial() {
        return material;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }
}
