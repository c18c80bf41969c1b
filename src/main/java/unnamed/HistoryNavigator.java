/*
 * Starts the exercise history screen on top of the given activity, which stays open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity;

/**
 * Opens the user's exercise history (practices and exams done).
 */
public class HistoryNavigator {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ExerciseHistoryActivity.class));
    }

    /**
     * Does the same as open.
     */
    public static void toExerciseHistory(Activity activity) {
        open(activity);
    }
}
