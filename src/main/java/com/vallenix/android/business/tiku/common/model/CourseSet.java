package com.vallenix.android.business.tiku.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A course set: the kind of exam the user prepares for, e.g. 公务员 (prefix "gwy"). A multi-quiz
 * set has several exams (quizzes) to choose from, a multi-course set several courses.
 */
public class CourseSet extends BaseData {
    private int id;
    private String prefix;
    private String name;
    private boolean multiQuiz;
    private boolean multiCourse;

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }

    public boolean isMultiQuiz() {
        return multiQuiz;
    }

    public boolean isMultiCourse() {
        return multiCourse;
    }
}
