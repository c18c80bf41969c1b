package unnamed;

/**
 * The gallery's name for {@link Logger}.
 */
public class AppLogger extends Logger {
    private AppLogger() {
    }
}
