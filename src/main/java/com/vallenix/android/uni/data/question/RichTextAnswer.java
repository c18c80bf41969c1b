package com.vallenix.android.uni.data.question;

/**
 * An answer written as text (UBB markup), such as an essay or a correct answer in words.
 */
public class RichTextAnswer extends Answer {
    private String answer;

    public RichTextAnswer() {
        type = TYPE_WRITING;
    }

    public RichTextAnswer(String answer) {
        this();
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public boolean isDone() {
        return answer != null && !answer.trim().isEmpty();
    }
}
