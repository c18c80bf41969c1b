package unnamed;

/**
 * The array checks of {@link CollectionUtils} under the name the question screens use.
 */
public class ArrayUtils extends CollectionUtils {
    private ArrayUtils() {
    }
}
