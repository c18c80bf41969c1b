package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.uni.feature.mijuan.MijuanAnswerActivity;

import java.util.Locale;

/**
 * Opens the screens of a secret paper's exercise: paying for its class, answering it, its report
 * and the solutions of the report.
 */
public class ExerciseRouter {

    private ExerciseRouter() {
    }

    /** Opens the payment of a class; the payment service answers whether it was paid. */
    public static boolean openPay(Activity activity, long classId, String source) {
        return Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/pay/order")
                .param("classId", classId)
                .param("source", source)
                .build());
    }

    /** Answers a secret paper: resumes the exercise when its id is above 0, else starts one of the paper. */
    public static void openAnswer(Activity activity, int exerciseId, int paperId) {
        Intent intent = new Intent(activity, MijuanAnswerActivity.class);
        intent.putExtra("courseId", CourseManager.getInstance().getCourseId());
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("paper.id", paperId);
        activity.startActivity(intent);
    }

    /** Opens the report of a secret paper's exercise. */
    public static boolean openReport(Activity activity, int courseId, int exerciseId) {
        return Router.getInstance().open(activity, String.format(Locale.US,
                "/%s/report/mijuan?courseId=%d&exerciseId=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, exerciseId));
    }

    /** Opens the solutions of a reported exercise. */
    public static boolean openReportDetail(Activity activity, int courseId, int exerciseId, int paperId, int from) {
        return Router.getInstance().open(activity, String.format(Locale.US,
                "/%s/exercise/%d/solution?courseId=%d&paperId=%d&from=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), exerciseId, courseId, paperId, from));
    }
}
