package unnamed;

/**
 * An inline image of UBB markup ([img]src[/img]), drawn on the text line.
 */
public class UbbIcon extends UbbNode {
    private final String src;

    public UbbIcon(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }
}
