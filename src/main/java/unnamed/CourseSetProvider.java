package unnamed;

/**
 * The current course set's prefix, as {@link CourseSetManager#getCurrentCourseSetPrefix()}.
 */
public class CourseSetProvider {
    private static final CourseSetProvider INSTANCE = new CourseSetProvider();

    public static CourseSetProvider getInstance() {
        return INSTANCE;
    }

    public String getCourseSet() {
        return CourseSetManager.getInstance().getCurrentCourseSetPrefix();
    }
}
