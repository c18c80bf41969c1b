package unnamed;

/**
 * What the lecture ("ke") API addresses requests with: the lectures' course set prefix, the
 * signed-in user and their token, and the API host.
 */
public class ApiHelper {
    private static final ApiHelper INSTANCE = new ApiHelper();

    public static ApiHelper getInstance() {
        return INSTANCE;
    }

    /** The API host, "host:port". */
    public String getApiHost() {
        return ApiHostConfig.getHost();
    }

    /** Makes a course set prefix the lectures' one, e.g. that of the home card chosen. */
    public void setKeCourseSet(String keCourseSet) {
        AccountManager.userData().edit().putString("ke_course_set", keCourseSet).commit();
    }

    /** The lectures' course set prefix: the one set, else the current course set's. */
    public String getDefaultKePrefix() {
        String prefix = AccountManager.userData().getString("ke_course_set", null);
        return prefix != null ? prefix : CourseSetManager.getInstance().getCurrentCourseSetPrefix();
    }

    public String getPrefix() {
        return getDefaultKePrefix();
    }

    public String getApiPrefix() {
        return getDefaultKePrefix();
    }

    /** The current course set's prefix. */
    public String getCourseSet() {
        return CourseSetManager.getInstance().getCurrentCourseSetPrefix();
    }

    /** The current course's id, as text. */
    public String getCourseId() {
        return String.valueOf(CourseManager.getInstance().getCurrentCourseId());
    }

    public int getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    public String getToken() {
        return AccountManager.getInstance().getToken();
    }
}
