package unnamed;

/**
 * Something whose text follows the size chosen in the question menu. Implementors give one of the
 * two methods; the other hands on to it.
 */
public interface TextSizeAware {

    default void setTextSize(int size) {
        setFontSize(size);
    }

    default void setFontSize(int size) {
        setTextSize(size);
    }
}
