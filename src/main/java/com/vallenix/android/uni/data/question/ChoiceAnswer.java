package com.vallenix.android.uni.data.question;

import unnamed.ChoiceCodec;

/**
 * The chosen options of a choice question, as their indexes joined by commas ("0,2").
 */
public class ChoiceAnswer extends Answer {
    private String choice = "";

    public ChoiceAnswer() {
        type = TYPE_CHOICE;
    }

    public ChoiceAnswer(int[] choices) {
        this();
        choice = ChoiceCodec.convert(choices);
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    @Override
    public boolean isDone() {
        return choice != null && !choice.isEmpty();
    }
}
