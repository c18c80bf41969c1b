package unnamed;

/**
 * Where the user left a solution browser: the page last shown per course, source ("wrong",
 * "collect", ...) and keypoint, kept for the signed-in user.
 */
public class SolutionProgressCache {
    private static final SolutionProgressCache INSTANCE = new SolutionProgressCache();

    public static SolutionProgressCache getInstance() {
        return INSTANCE;
    }

    /** The page kept, or -1 when none was. */
    public int getPosition(int courseId, String sourceType, int keypointId) {
        String value = CacheStore.getDefault().get(key(courseId, sourceType, keypointId));
        return value == null ? -1 : Integer.parseInt(value);
    }

    public void savePosition(int courseId, String sourceType, int keypointId, int position) {
        CacheStore.getDefault().put(key(courseId, sourceType, keypointId), String.valueOf(position));
    }

    private static String key(int courseId, String sourceType, int keypointId) {
        return "solution_progress_" + AccountManager.getInstance().getUserId() + "_" + courseId + "_"
                + sourceType + "_" + keypointId;
    }
}
