package unnamed;

/**
 * A place in a UBB view's text, for the selector pair and highlights. From the outside in: the
 * block is the paragraph of the view, the section is the line in that paragraph (ParagraphLayout
 * sets it as the line index), the paragraph is the run in that line, then the char in the run with
 * its x and width. textOffset is the char's offset in the paragraph's text.
 */
public class SelectorState {
    private int blockIndex;
    private int sectionIndex;
    private int paragraphIndex;
    private int charIndex;
    private float charX;
    private float charWidth;
    private int textOffset;
    private float linePosition;

    public SelectorState() {
    }

    public SelectorState(SelectorState other) {
        blockIndex = other.blockIndex;
        sectionIndex = other.sectionIndex;
        paragraphIndex = other.paragraphIndex;
        charIndex = other.charIndex;
        charX = other.charX;
        charWidth = other.charWidth;
        textOffset = other.textOffset;
        linePosition = other.linePosition;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setLineIndex(int lineIndex) {
        setSectionIndex(lineIndex);
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(int charIndex) {
        this.charIndex = charIndex;
    }

    public float getCharX() {
        return charX;
    }

    public void setCharX(float charX) {
        this.charX = charX;
    }

    public float getCharWidth() {
        return charWidth;
    }

    public void setCharWidth(float charWidth) {
        this.charWidth = charWidth;
    }

    public int getTextOffset() {
        return textOffset;
    }

    public void setTextOffset(int textOffset) {
        this.textOffset = textOffset;
    }

    /**
     * Lines between this selector and the line where the selection began.
     */
    public float getLinePosition() {
        return linePosition;
    }

    public void setLinePosition(float linePosition) {
        this.linePosition = linePosition;
    }
}
