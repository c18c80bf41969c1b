package unnamed;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;

import java.util.List;

/**
 * Course ids by prefix, among the current course set's courses.
 */
public class CourseIdUtils {

    /** The id of the current courses' course with that prefix, 0 when there is none. */
    public static int getCourseId(String prefix) {
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        if (courses != null) {
            for (CourseWithConfig course : courses) {
                if (course.getPrefix() != null && course.getPrefix().equals(prefix)) {
                    return course.getId();
                }
            }
        }
        return 0;
    }
}
