package unnamed;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Numbers for display: whole numbers with thousands separators ("12,345"), decimals with a fixed
 * number of places ("4.5").
 */
public class NumberFormatter {
    protected NumberFormatter() {
    }

    public static String format(int value) {
        return new DecimalFormat("#,##0").format(value);
    }

    public static String formatDecimal(double value, int places) {
        return String.format(Locale.CHINA, "%." + places + "f", value);
    }
}
