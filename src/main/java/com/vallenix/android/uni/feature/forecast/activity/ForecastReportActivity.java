/*
 * Report screen for a forecast jam, reached through the forecast report route. It loads the jam's
 * info from the exercise cache and works out whether the jam has ended by checking it against the
 * running forecasts. It loads a label only for ended jams with a nonzero enroll mode and passes
 * the info, label and ended flag to the report fragment. Data loading asks for the province id of
 * the user's enrollment.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.os.Bundle;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.forecast.ui.ForecastReportFragment;
import com.vallenix.android.uni.feature.mkds.activity.MkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.ForecastLoaderFactory;
import unnamed.ForecastNavigator;
import unnamed.JamExerciseCache;
import unnamed.LabelCache;
import unnamed.RunningJamsCache;
import unnamed.ExerciseDataProvider;

@Route(value = {"/{coursePrefix}/report/forecast"})
public class ForecastReportActivity extends MkdsReportActivity {

    @Override
    protected ExerciseDataProvider createDataProvider() {
        ForecastLoaderFactory loaderFactory = ForecastLoaderFactory.getInstance();
        // The lambda reads userEnroll each time it is called, not once here; while userEnroll is
        // null it returns 0.
        loaderFactory.setProvinceProvider(input -> userEnroll != null
                ? Long.valueOf(userEnroll.getProvinceId()) : Long.valueOf(0L));
        return loaderFactory;
    }

    @Override
    protected BaseExerciseReportFragment createReportFragment() {
        return ForecastReportFragment.newInstance(jamInfo, label, jamEnded);
    }

    @Override
    protected void loadReportData() throws Exception {
        try {
            RunningJams runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
            jamInfo = JamExerciseCache.getInstance().getExercise(exerciseId, runningJams.getJamVersion());
            // This loop only ever clears jamEnded, when the jam is still among the running
            // forecasts; nothing in this class sets it to true.
            for (RunningJam forecastRunning : runningJams.getForecastRunning()) {
                if (jamInfo.getId() == forecastRunning.getId()) {
                    jamEnded = false;
                    break;
                }
            }
            // The label is loaded only when the jam has ended and its enroll mode is not 0;
            // otherwise label keeps whatever value it had.
            if (jamEnded && jamInfo.getEnrollMode() != 0) {
                label = LabelCache.getInstance().getLabel(exerciseId, runningJams.getLabelVersion());
            }
        } catch (ApiException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NetworkException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void openSolution(int id, int jamId, int enrollMode, int provinceId, int subject) {
        ForecastNavigator.navigateToReport(this, id, jamId, userEnroll.getProvinceId(), enrollMode, provinceId, token);
    }

    @Override
    protected void setupFragment(BaseExerciseReportFragment fragment) {
        super.setupFragment(fragment);
        Bundle bundle = fragment.getArguments();
        // Existing arguments from the base setup are reused so they are not lost.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("course_id", getCourseId());
        // For example, coursePrefix "abc", course 3, exerciseId 7 and from 1 give
        // "/abc/report/forecast?courseId=3&jamId=7&from=1". Locale.US keeps the digits ASCII.
        bundle.putString("url", String.format(Locale.US,
                "/%s/report/forecast?courseId=%d&jamId=%d&from=%d", coursePrefix, getCourseId(), exerciseId, from));
        fragment.setArguments(bundle);
    }
}
