package unnamed;

/**
 * What is kept of the user's enrolments: after an enrolment changes, the current exams and the
 * enrolled positions are loaded anew.
 */
public class EnrollStateManager {
    private static final EnrollStateManager INSTANCE = new EnrollStateManager();

    public static EnrollStateManager getInstance() {
        return INSTANCE;
    }

    public void invalidate() {
        RunningJamsCache.getInstance().clear();
        JamEnrollPositionManager.getInstance().clear();
    }
}
