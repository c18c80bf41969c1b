/*
 * Runs the generic question screen for one homework, requiring a homework id in the launching
 * intent and passing it on whenever an exercise is opened.
 */
package com.vallenix.android.uni.feature.homework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.vallenix.android.uni.activity.question.QuestionActivity;

import unnamed.Navigator;

public class HomeworkQuestionActivity extends QuestionActivity {

    private long homeworkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing intent or extra: a toast is shown, the screen closes and homeworkId
        // stays 0.
        if (getIntent() == null || getIntent().getLongExtra("id.homework", -1) == -1) {
            Toast.makeText(getActivity(), com.live.puzzle.R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            homeworkId = getIntent().getLongExtra("id.homework", -1);
        }
    }

    @Override
    protected void openExercise(final Activity activity, final int productId, final int exerciseId, final boolean limitTime) {
        // Opens the homework page instead of a plain exercise, carrying the stored homework id and
        // the fixed value 11.
        Navigator.openHomeworkPage(activity,
                productId,
                exerciseId,
                homeworkId,
                11,
                limitTime);
    }
}
