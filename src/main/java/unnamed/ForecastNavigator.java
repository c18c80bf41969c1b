package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.uni.feature.forecast.activity.ForecastHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastQuestionActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastSolutionActivity;

import java.util.Locale;

/**
 * Opens the forecast screens: the list of forecasts, the history of their reports, sitting one,
 * its report and its solutions.
 */
public class ForecastNavigator {

    /** The forecasts to enrol in or sit; from tells where it was opened from. */
    public static void open(Context context, String from) {
        Intent intent = new Intent(context, ForecastListActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The report of a forecast the user sat. */
    public static void open(Activity activity, int courseId, int jamId) {
        Router.getInstance().open(activity, String.format(Locale.US, "/%s/report/forecast?courseId=%d&jamId=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, jamId));
    }

    /** The history of the user's forecast reports. */
    public static void navigateToRecords(Activity activity) {
        activity.startActivity(new Intent(activity, ForecastHistoryActivity.class));
    }

    /** Sits a running forecast of the current course. */
    public static void navigateToJam(Activity activity, int jamId) {
        Intent intent = new Intent(activity, ForecastQuestionActivity.class);
        intent.putExtra("courseId", CourseManager.getInstance().getCurrentCourseId());
        intent.putExtra("jamId", jamId);
        activity.startActivity(intent);
    }

    /**
     * The solutions of the user's forecast sitting (exercise id), for a province (the user's
     * enrolled one when none is given).
     */
    public static void navigateToReport(Activity activity, int exerciseId, int jamId, int userProvinceId,
                                        int enrollMode, int provinceId, String token) {
        Intent intent = new Intent(activity, ForecastSolutionActivity.class);
        intent.putExtra("courseId", CourseManager.getInstance().getCurrentCourseId());
        intent.putExtra("jamExerciseId", exerciseId);
        intent.putExtra("jamId", jamId);
        intent.putExtra("enrollMode", enrollMode);
        intent.putExtra("provinceId", (long) (provinceId > 0 ? provinceId : userProvinceId));
        intent.putExtra("token", token);
        activity.startActivity(intent);
    }
}
