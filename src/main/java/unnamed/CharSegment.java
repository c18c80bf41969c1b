package unnamed;

/**
 * A range [start, end) of a shared char array. Indexes passed to charAt and getText are indexes of
 * that array. getWidths() has one slot per char of the range, filled by MeasuredText.
 */
public class CharSegment {
    private final char[] chars;
    private final int start;
    private final int end;
    private final float[] widths;

    public CharSegment(char[] chars) {
        this(chars, 0, chars.length);
    }

    public CharSegment(CharSegment whole, int start, int end) {
        this(whole.chars, start, end);
    }

    private CharSegment(char[] chars, int start, int end) {
        this.chars = chars;
        this.start = start;
        this.end = end;
        this.widths = new float[end - start];
    }

    public char[] getChars() {
        return chars;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return end - start;
    }

    public float[] getWidths() {
        return widths;
    }

    public char charAt(int index) {
        return chars[index];
    }

    public String getText(int from, int to) {
        return new String(chars, from, to - from);
    }
}
