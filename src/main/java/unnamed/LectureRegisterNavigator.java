package unnamed;

import android.app.Activity;

import com.vallenix.android.business.ke.data.Lecture;

/**
 * Opens an offline lecture's screens: its services (check-in), the exam season to register for,
 * and the shuttle bus and seat got by checking in.
 */
public class LectureRegisterNavigator {

    /** The lecture's services, for the result of the request code (RESULT_OK once checked in). */
    public static void toLectureService(Activity activity, String kePrefix, Lecture lecture, int labelId,
                                        int requestCode) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/xianxia", kePrefix, lecture.getId()))
                .param("lecture", lecture)
                .param("labelId", labelId)
                .requestCode(requestCode)
                .build());
    }

    public static void toExamInfo(Activity activity, String kePrefix, long lectureId, int labelId, String title,
                                  int type) {
        ExamNavigator.toExamInfo(activity, kePrefix, lectureId, labelId, title, type);
    }

    /** The shuttle bus and seat of the user's check-in. */
    public static void toRegisterInfo(Activity activity, String kePrefix, long lectureId) {
        Router.getInstance().open(activity, String.format("/%s/lecture/%s/xianxia/car/info", kePrefix, lectureId));
    }
}
