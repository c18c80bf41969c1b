package unnamed;

import com.vallenix.android.business.tiku.common.model.CourseSet;

/**
 * The course set the user works in now (the home card chosen), kept for the user across restarts.
 */
public class CourseSetManager {
    private static final CourseSetManager INSTANCE = new CourseSetManager();

    public static CourseSetManager getInstance() {
        return INSTANCE;
    }

    /** The current course set, or null before one is chosen. */
    public CourseSet getCurrentCourseSet() {
        String json = AccountManager.userData().getString("course_set", null);
        return json == null ? null : GsonHolder.fromJson(json, CourseSet.class);
    }

    public void setCurrentCourseSet(CourseSet courseSet) {
        AccountManager.userData().edit().putString("course_set", GsonHolder.toJson(courseSet)).commit();
    }

    /** The current course set's id, 0 before one is chosen. */
    public int getCurrentCourseSetId() {
        CourseSet courseSet = getCurrentCourseSet();
        return courseSet == null ? 0 : courseSet.getId();
    }

    /** The current course set's prefix, e.g. "gwy"; null before one is chosen. */
    public String getCurrentCourseSetPrefix() {
        CourseSet courseSet = getCurrentCourseSet();
        return courseSet == null ? null : courseSet.getPrefix();
    }
}
