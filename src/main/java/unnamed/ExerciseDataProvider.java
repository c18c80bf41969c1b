package unnamed;

import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import java.util.List;

/**
 * The signed-in user's exercise data of each course: their overall report, their exercise reports
 * and their notes on questions, loaded from the server and kept in {@link CacheStore}.
 */
public class ExerciseDataProvider {
    private static final ExerciseDataProvider INSTANCE = new ExerciseDataProvider();

    public static ExerciseDataProvider getInstance() {
        return INSTANCE;
    }

    /** The paper labels of a course (GET /courses/{id}/paper_labels). */
    public List<Label> listLabels(int courseId) throws ApiException, NetworkException {
        return RxApi.getList(ApiUrls.build("/courses/" + courseId + "/paper_labels"), null, Label.class);
    }

    /** The user's report of a course as kept, or null. */
    public SimpleUserReport getLocalReport(int courseId) {
        String json = CacheStore.getDefault().get(userKey("report_" + courseId));
        return json == null ? null : GsonHolder.fromJson(json, SimpleUserReport.class);
    }

    /** Loads the user's report of a course (GET /courses/{id}/user_report) and keeps it. */
    public SimpleUserReport getRemoteReport(int courseId) throws ApiException, NetworkException {
        SimpleUserReport report = RxApi.get(ApiUrls.build("/courses/" + courseId + "/user_report"), null, SimpleUserReport.class);
        CacheStore.getDefault().put(userKey("report_" + courseId), GsonHolder.toJson(report));
        return report;
    }

    public SimpleUserReport getUserReport(int courseId) throws ApiException, NetworkException {
        return getRemoteReport(courseId);
    }

    /** A report of the user's exercise: the one kept, else loaded and kept. */
    public ExerciseReport getExerciseReport(int courseId, int exerciseId) throws ApiException, NetworkException {
        String json = CacheStore.getDefault().get(userKey("exercise_report_" + courseId + "_" + exerciseId));
        if (json != null) {
            return GsonHolder.fromJson(json, ExerciseReport.class);
        }
        ExerciseReport report = RxApi.get(ApiUrls.build("/courses/" + courseId + "/exercises/" + exerciseId + "/report"),
                null, ExerciseReport.class);
        saveReport(courseId, report);
        return report;
    }

    /** The user's sitting of a running mock exam (POST /courses/{courseId}/jams/{jamId}/exercise), made the first time. */
    public Exercise create(int courseId, int jamId) throws ApiException, NetworkException {
        return RxApi.request(ApiUrls.build("/courses/" + courseId + "/jams/" + jamId + "/exercise"), jamParams(),
                Exercise.class, true);
    }

    /** The report of the user's sitting of a mock exam (GET /courses/{courseId}/jams/{jamId}/report). */
    public ExerciseReport getJamReport(int courseId, int jamId) throws ApiException, NetworkException {
        return RxApi.get(ApiUrls.build("/courses/" + courseId + "/jams/" + jamId + "/report"), jamParams(),
                ExerciseReport.class);
    }

    /** An exercise of the user's (GET /courses/{courseId}/exercises/{id}), or the one a share token names. */
    public Exercise loadExercise(int courseId, int exerciseId, String token) throws ApiException, NetworkException {
        RequestParams params = jamParams();
        if (token != null) {
            params.addParam("token", token);
        }
        return RxApi.get(ApiUrls.build("/courses/" + courseId + "/exercises/" + exerciseId), params, Exercise.class);
    }

    /** What the mock exam requests say besides: nothing here (a forecast adds its province). */
    protected RequestParams jamParams() {
        return new RequestParams();
    }

    /** Keeps an exercise report, replacing the one kept for that exercise. */
    public void saveReport(int courseId, ExerciseReport report) {
        CacheStore.getDefault().put(userKey("exercise_report_" + courseId + "_" + report.getExerciseId()), GsonHolder.toJson(report));
    }

    /**
     * The signed-in user's note on a question as kept, or null. Notes are kept per user and
     * question (question ids are unique across courses), so the course only names the context.
     */
    public Note getNote(int courseId, int questionId) {
        String json = CacheStore.getDefault().get(noteKey(questionId));
        return json == null ? null : GsonHolder.fromJson(json, Note.class);
    }

    /** Keeps the user's note on its question; the screens hear "update.note" when it changed. */
    public void putNote(int courseId, Note note) {
        keepNote(note.getQuestionId(), GsonHolder.toJson(note));
    }

    public void removeNote(int courseId, int questionId) {
        keepNote(questionId, null);
    }

    private void keepNote(int questionId, String json) {
        String key = noteKey(questionId);
        if (!java.util.Objects.equals(CacheStore.getDefault().get(key), json)) {
            CacheStore.getDefault().put(key, json);
            android.support.v4.content.LocalBroadcastManager.getInstance(AppDelegate.getInstance())
                    .sendBroadcast(new android.content.Intent("update.note"));
        }
    }

    private static String noteKey(int questionId) {
        return "note_" + AccountManager.getInstance().getUserId() + "_" + questionId;
    }

    private static String userKey(String key) {
        return "exercise_" + AccountManager.getInstance().getUserId() + "_" + key;
    }
}
