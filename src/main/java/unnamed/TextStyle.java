package unnamed;

/**
 * The style of a UBB text run: bold, italic, underline and strike-through, an explicit color, and
 * a color resource (kept under the name size; 0 when the run has none).
 */
public class TextStyle {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThrough;
    private Integer color;
    private int size;

    public TextStyle() {
    }

    public TextStyle(TextStyle other) {
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        strikeThrough = other.strikeThrough;
        color = other.color;
        size = other.size;
    }

    /**
     * A new plain style.
     */
    public static TextStyle getDefault() {
        return new TextStyle();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The style as the UBB tags that open it, e.g. "[b][color=#ff0000]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (bold) {
            sb.append("[b]");
        }
        if (italic) {
            sb.append("[i]");
        }
        if (underline) {
            sb.append("[u]");
        }
        if (strikeThrough) {
            sb.append("[s]");
        }
        if (color != null) {
            sb.append(String.format("[color=#%06x]", color & 0xFFFFFF));
        }
        if (size != 0) {
            sb.append("[em=@").append(size).append(']');
        }
        return sb.toString();
    }
}
