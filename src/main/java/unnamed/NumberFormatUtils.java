package unnamed;

/**
 * The home pop-up's name for {@link NumberFormatter}.
 */
public class NumberFormatUtils extends NumberFormatter {
    private NumberFormatUtils() {
    }
}
