package unnamed;

/**
 * A marked range [start, end) of a UBB view's plain text, drawn as a background of the given
 * color; index is the number of the suggestion it belongs to.
 */
public class UbbMark {
    public final int start;
    public final int end;
    public int index;
    public int color;

    public UbbMark(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
