package unnamed;

/**
 * The part of a screen that hosts a course selection, such as the course picker that its label
 * adapter belongs to.
 */
public interface CourseSelectionHost {
}
