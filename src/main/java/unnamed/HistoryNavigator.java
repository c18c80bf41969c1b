package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Opens the user's exercise history (practices and exams done), when the app has it.
 */
public class HistoryNavigator {
    private static final String SCREEN = "com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity";

    public static void open(Activity activity) {
        Intent intent = new Intent().setClassName(activity, SCREEN);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.w("HistoryNavigator", "no exercise history screen");
            return;
        }
        activity.startActivity(intent);
    }

    public static void toExerciseHistory(Activity activity) {
        open(activity);
    }
}
