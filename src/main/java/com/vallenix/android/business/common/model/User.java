package com.vallenix.android.business.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The signed-in user as the server describes them, with the exam (quiz) they chose.
 */
public class User extends BaseData {
    private int id;
    private String name;
    private String phone;
    private Quiz quiz;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }
}
