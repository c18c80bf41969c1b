package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

import unnamed.QuestionTypes;

/**
 * The user's answer to the question at one index of an exercise, with the seconds spent on it.
 */
public class UserAnswer extends BaseData {
    private int questionId;
    private int questionIndex;
    private int time;
    private Answer answer;

    public UserAnswer() {
    }

    /** The answer to a question not answered yet: empty, of the kind the question's type takes (a choice or none). */
    public UserAnswer(int questionType, int questionId, int questionIndex) {
        this(questionId, questionIndex, QuestionTypes.isChoice(questionType) ? new ChoiceAnswer() : null, 0);
    }

    public UserAnswer(int questionId, int questionIndex, Answer answer, int time) {
        this.questionId = questionId;
        this.questionIndex = questionIndex;
        this.answer = answer;
        this.time = time;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
