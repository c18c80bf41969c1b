/*
 * Divides the byte count by 1024 until it drops below 1024 or reaches TB, then prints whole bytes
 * or a value with one decimal.
 */
package unnamed;

import java.util.Locale;

/**
 * Byte counts for display: "512B", "1.5KB", "23.4MB", "1.2GB".
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        double size = Math.max(bytes, 0);
        int unit = 0;
        // For example, 1536 divides once to 1.5 with unit 1, giving "1.5KB"; negative counts print
        // as "0B".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + UNITS[0] : String.format(Locale.CHINA, "%.1f%s", size, UNITS[unit]);
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }
}
