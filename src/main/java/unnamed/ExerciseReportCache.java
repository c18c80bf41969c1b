package unnamed;

import com.vallenix.android.uni.data.question.report.ExerciseReport;

/**
 * The user's reports of mock exams (GET /courses/{courseId}/jams/{jamId}/report, a combined exam's
 * counting its parts), kept in {@link CacheStore} for the label version they were loaded at.
 */
public class ExerciseReportCache {
    private static final ExerciseReportCache INSTANCE = new ExerciseReportCache();

    public static ExerciseReportCache getInstance() {
        return INSTANCE;
    }

    /**
     * The report kept; when there is none and load is true it is loaded and kept (in the
     * background), else null.
     */
    public ExerciseReport getReport(int courseId, int jamId, int labelVersion, boolean load)
            throws ApiException, NetworkException {
        String key = "jam_report_" + AccountManager.getInstance().getUserId() + "_" + courseId + "_" + jamId
                + "_" + labelVersion;
        String json = CacheStore.getDefault().get(key);
        if (json != null || !load) {
            return json == null ? null : GsonHolder.fromJson(json, ExerciseReport.class);
        }
        ExerciseReport report = RxApi.get(ApiUrls.build("/courses/" + courseId + "/jams/" + jamId + "/report"), null,
                ExerciseReport.class);
        CacheStore.getDefault().put(key, GsonHolder.toJson(report));
        return report;
    }
}
