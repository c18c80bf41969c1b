package unnamed;

/**
 * The settings of one ParagraphLayout.layout run: the width of a line and of the last allowed
 * line, the ellipsis that line starts with, and the first-line indent. getIndent() gives the
 * indent once and 0 afterwards, so use a new config for each layout run.
 */
public class LayoutConfig {
    private static final char[] ELLIPSIS = "…".toCharArray();

    private final float maxWidth;
    private float indent;

    public LayoutConfig(float maxWidth, float indent) {
        this.maxWidth = maxWidth;
        this.indent = indent;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getLastLineMaxWidth() {
        return maxWidth;
    }

    public char[] getEllipsis() {
        return ELLIPSIS;
    }

    public float getIndent() {
        float result = indent;
        indent = 0;
        return result;
    }
}
