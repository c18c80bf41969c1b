package unnamed;

/**
 * Geometry of the report's score-trend chart: the insets of the line inside its bitmap and the pace
 * of the left-to-right reveal.
 */
public class TrendGeometry {
    public static final int leftInset = ToastUtils2.dp(40);
    public static final int topInset = ToastUtils2.dp(20);
    public static final int rightInset = ToastUtils2.dp(20);
    public static final int bottomInset = ToastUtils2.dp(10);
    /** Frames of the reveal and its whole duration (ms). */
    private static final int FRAMES = 30;
    private static final int DURATION = 900;

    /** Width uncovered per frame so that totalWidth is shown in FRAMES frames (at least 1). */
    public static float slotWidth(float totalWidth) {
        return Math.max(1f, totalWidth / FRAMES);
    }

    /** Delay between frames (ms) so that the reveal takes DURATION. */
    public static int frameDelay(float slotWidth, float totalWidth) {
        if (totalWidth <= 0) {
            return 0;
        }
        return Math.max(1, Math.round(DURATION * slotWidth / totalWidth));
    }
}
