package com.vallenix.android.business.tiku.common.model;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;

/**
 * An exam the user follows, shown as a card of the question bank's home: its course set, its quiz
 * (none for a set without quizzes) and the prefix of its lectures' course set.
 */
public class FavoriteQuiz extends BaseData {
    private CourseSet courseSet;
    private Quiz quiz;
    private String keCourseSet;

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public String getKeCourseSet() {
        return keCourseSet;
    }
}
