package com.vallenix.android.uni.data.question;

/**
 * The text written for an essay question.
 */
public class WritingAnswer extends RichTextAnswer {

    public WritingAnswer() {
    }

    public WritingAnswer(String answer) {
        super(answer);
    }
}
