package unnamed;

/**
 * The emptiness checks of {@link CollectionUtils} under the name the report and filter screens use.
 */
public class EmptyUtils extends CollectionUtils {
    private EmptyUtils() {
    }
}
