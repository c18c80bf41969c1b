package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseSet;

/**
 * The signed-in user and what they work in now, read through {@link AccountManager},
 * {@link CourseSetManager}, {@link CourseManager} and {@link ApiHelper}.
 */
public class AccountManager2 {
    private static final AccountManager2 INSTANCE = new AccountManager2();

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    public User getCurrentUser() {
        return AccountManager.getInstance().getUser();
    }

    public int getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /** The current course set. */
    public CourseSet getCurrentCourse() {
        return CourseSetManager.getInstance().getCurrentCourseSet();
    }

    /** The current course set's prefix. */
    public String getCurrentCourseSet() {
        return CourseSetManager.getInstance().getCurrentCourseSetPrefix();
    }

    public String getCourseSet() {
        return getCurrentCourseSet();
    }

    public int getCourseSetId() {
        return CourseSetManager.getInstance().getCurrentCourseSetId();
    }

    /** The current course's prefix. */
    public String getCoursePrefix() {
        return CourseManager.getInstance().getCoursePrefix();
    }

    /** The course set prefix of the current lectures. */
    public String getKePrefix() {
        return ApiHelper.getInstance().getDefaultKePrefix();
    }
}
