/*
 * A user's note on a question, holding text and image attachments, filled in through setters.
 * isEmpty tells whether the note has anything left worth keeping.
 */
package com.vallenix.android.uni.data.question.note;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's note on a question: text and attachments (images).
 */
public class Note extends BaseData {
    private int id;
    private int questionId;
    private String content;
    private NoteAccessary[] accessories;

    public int getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoteAccessary[] getAccessories() {
        return accessories;
    }

    public void setAccessories(NoteAccessary[] accessories) {
        this.accessories = accessories;
    }

    /** Whether the note holds neither text nor attachments. */
    public boolean isEmpty() {
        // Text made only of spaces counts as none, so "  " with a null or zero-length attachment
        // array is empty. A single attachment makes the note non-empty even without text.
        return (content == null || content.trim().isEmpty()) && (accessories == null || accessories.length == 0);
    }
}
