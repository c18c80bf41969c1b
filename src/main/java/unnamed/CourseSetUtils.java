package unnamed;

/**
 * Course ids by prefix, as {@link CourseIdUtils} finds them.
 */
public class CourseSetUtils extends CourseIdUtils {

    /** The id of the current courses' course with that prefix, 0 when there is none. */
    public static int toCourseId(String prefix) {
        return getCourseId(prefix);
    }
}
