package unnamed;

/**
 * The value a clickable UBB element carries, e.g. the id of a [num=id:2,..] badge.
 */
public class ElementData {
    private final String value;

    public ElementData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
