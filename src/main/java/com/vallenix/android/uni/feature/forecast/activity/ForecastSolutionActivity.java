/*
 * Solution screen for forecast jams. It supplies a loader keyed by this screen's provinceId, a
 * solution task that carries both the jam id and jamExerciseId, and the exercise loaded by course,
 * jamExerciseId and token.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.feature.mkds.activity.MkdsSolutionActivity;

import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.ForecastLoaderFactory;
import unnamed.SolutionTask;
import unnamed.ExerciseDataProvider;
import unnamed.SolutionTaskBase;

public class ForecastSolutionActivity extends MkdsSolutionActivity {

    @Override
    protected ExerciseDataProvider createDataProvider() {
        ForecastLoaderFactory loaderFactory = ForecastLoaderFactory.getInstance();
        // The lambda returns the provinceId field as it is at call time, not a copy taken here.
        loaderFactory.setProvinceProvider(input -> provinceId);
        return loaderFactory;
    }

    @Override
    protected SolutionTaskBase createSolutionTask(int jamId, int subject, int[] questionIds) {
        return new SolutionTask(jamId, subject, questionIds, jamExerciseId, provinceId);
    }

    @Override
    protected Exercise loadExercise(String token) throws NetworkException, ApiException {
        return ForecastLoaderFactory.getInstance().loadExercise(getCourseId(), jamExerciseId, token);
    }
}
