package unnamed;

/**
 * Geometry and numbers of the report's score-distribution chart: the chart's paddings, the normal
 * curve of the scores, and the pace of the upward reveal of the user's part.
 */
public class ReportChartUtils {
    public static final int PADDING_TOP = ToastUtils2.dp(20);
    public static final int PADDING_BOTTOM = ToastUtils2.dp(10);
    public static final int PADDING_LEFT = ToastUtils2.dp(10);
    public static final int PADDING_RIGHT = ToastUtils2.dp(10);
    /** Frames of the reveal and its whole duration (ms). */
    private static final int REVEAL_FRAMES = 30;
    private static final int REVEAL_DURATION = 900;

    /**
     * The density of a normal distribution with mean avg and deviation sigma at every score from 0
     * to fullScore (fullScore + 1 values). A sigma of 0 or less gives all zeros.
     */
    public static float[] distribution(int fullScore, float avg, float sigma) {
        float[] values = new float[Math.max(fullScore, 0) + 1];
        if (sigma <= 0) {
            return values;
        }
        double factor = 1 / (sigma * Math.sqrt(2 * Math.PI));
        for (int i = 0; i < values.length; i++) {
            double z = (i - avg) / sigma;
            values[i] = (float) (factor * Math.exp(-z * z / 2));
        }
        return values;
    }

    /** Multiplies every value by factor, in place. */
    public static void scale(float[] values, float factor) {
        for (int i = 0; i < values.length; i++) {
            values[i] *= factor;
        }
    }

    /** The largest value (0 for none or all negative). */
    public static float max(float[] values) {
        float max = 0;
        for (float value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    /** Pixels the reveal rises per frame to reach height in REVEAL_FRAMES frames (at least 1). */
    public static float revealStep(float height) {
        return Math.max(1f, height / REVEAL_FRAMES);
    }

    /** Delay between frames (ms) so that the reveal to height takes REVEAL_DURATION. */
    public static int revealDelay(float step, float height) {
        if (height <= 0) {
            return 0;
        }
        return Math.max(1, Math.round(REVEAL_DURATION * step / height));
    }
}
