package unnamed;

/**
 * The post list's name for {@link TimeFormatter}.
 */
public class TimeUtils extends TimeFormatter {
    private TimeUtils() {
    }
}
