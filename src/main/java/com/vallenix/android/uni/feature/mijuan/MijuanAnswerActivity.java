/*
 * Runs the exercise-submission screen for one secret paper. onCreate reads the paper id from the
 * intent, and loadExercise either loads an existing exercise or creates a new one for that paper
 * through CreateExerciseApi. The course id always comes from CourseManager's current course, and
 * the report opens through ExerciseRouter.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.os.Bundle;

import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.question.Exercise;
import com.live.puzzle.R;

import unnamed.CourseManager;
import unnamed.ExerciseRouter;
import unnamed.ToastUtils2;

public class MijuanAnswerActivity extends SubmitExerciseActivity {

    private int paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is treated as an illegal call: the user sees a toast and
        // the screen closes.
        paperId = getIntent().getIntExtra("paper.id", 0);
        if (paperId == 0) {
            ToastUtils2.show(R.string.illegal_call);
            finish();
        }
    }

    @Override
    protected Exercise loadExercise() throws Exception {
        Exercise exercise;
        // A positive exerciseId, from the parent class, means an exercise already exists.
        // coursePrefix is set from the current course before the parent loader runs.
        if (exerciseId > 0) {
            coursePrefix = CourseManager.getInstance().getCoursePrefix(getCourseId());
            exercise = super.loadExercise();
        } else {
            // no exercise yet: create one for the secret paper
            int courseId = CourseManager.getInstance().getCourseId();
            // Creates the exercise with the current course id and a form built from paperId. Any
            // failure propagates through the declared Exception.
            exercise = new CreateExerciseApi(courseId,
                    CreateExerciseApi.CreateExerciseForm.genSecretPaperForm(paperId)).syncCall(this);
        }
        return exercise;
    }

    @Override
    public int getCourseId() {
        return CourseManager.getInstance().getCourseId();
    }

    @Override
    protected void openReport() {
        ExerciseRouter.openReport(getActivity(), getCourseId(), exerciseId);
    }

}
