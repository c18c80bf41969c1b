package unnamed;

import android.app.Activity;

import com.vallenix.android.business.ke.data.Lecture;

/**
 * Opens the screens of a lecture's exam: the exam season's information and the registration form
 * of an offline lecture.
 */
public class ExamNavigator {

    /** The exam season (by its label) of a lecture; type says where it is opened from. */
    public static void toExamInfo(Activity activity, String kePrefix, long lectureId, int labelId, String title,
                                  int type) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/exam/info", kePrefix, lectureId))
                .param("labelId", labelId)
                .param("title", title)
                .param("type", type)
                .build());
    }

    /**
     * The registration form of an offline lecture's exam (its template by the lecture's exam
     * type); the form comes back filled in with RESULT_OK for the request code.
     */
    public static void toExamRegistration(Activity activity, String kePrefix, Lecture lecture, int labelId,
                                          int requestCode) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/lecture/offline/user/info")
                .param("kePrefix", kePrefix)
                .param("lectureId", lecture.getId())
                .param("templateId", lecture.getExamType())
                .requestCode(requestCode)
                .build());
    }
}
