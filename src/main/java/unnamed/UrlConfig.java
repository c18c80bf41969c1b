package unnamed;

/**
 * URLs of the mock exams (jams).
 */
public class UrlConfig {

    /** The positions the user last enrolled for in a mock exam. */
    public static String getLastEnrollPositionUrl(int jamId) {
        return ApiHostConfig.getUrl(String.format("/jams/%s/positions/last_enroll", jamId));
    }

    /** The page of a shared mock exam report. */
    public static String getReportShareUrl(String courseSet, String shareId) {
        return TikuHostConfig.getHostUrl() + String.format("/%s/jams/reports/shares/%s", courseSet, shareId);
    }
}
