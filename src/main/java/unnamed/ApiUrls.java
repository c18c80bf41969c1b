package unnamed;

/**
 * The URLs of the app's API, all on {@link ApiHostConfig}'s host.
 */
public class ApiUrls {

    /** The API's address of a path such as "/post/hotlist". */
    public static String build(String path) {
        return ApiHostConfig.getUrl(path);
    }

    public static String url(String path) {
        return build(path);
    }

    public static String getUrl(String path) {
        return build(path);
    }

    /** One page of the user's exercises of a course, from the cursor on. */
    public static String getExerciseHistoryUrl(int courseId, int type, int cursor) {
        return build(String.format("/courses/%s/exercises/history?type=%s&cursor=%s", courseId, type, cursor));
    }

    public static String liveEpisodeListUrl(String kePrefix, long liveId) {
        return build(String.format("/%s/lives/%s/episodes", kePrefix, liveId));
    }

    public static String pcCodeUrl(String kePrefix, long liveId, int enterFrom) {
        return build(String.format("/%s/lives/%s/pc_code?enterFrom=%s", kePrefix, liveId, enterFrom));
    }

    public static String interviewHomeUrl(String latitude) {
        return build(String.format("/%s/interview/home", latitude));
    }

    public static String getQuestionListUrl(String prefix) {
        return build(String.format("/%s/questions", prefix));
    }
}
