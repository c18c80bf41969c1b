package unnamed;

/**
 * A block of UBB content laid out inline as one box, with an optional background color and the
 * data its markup gave it (e.g. the id of a numbered badge).
 */
public class UbbBlock extends ParagraphLayout {
    private int backgroundColor;
    private ElementData data;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The data of a clickable block, or null for a block that is not clickable.
     */
    public ElementData getData() {
        return data;
    }

    public void setData(ElementData data) {
        this.data = data;
    }
}
