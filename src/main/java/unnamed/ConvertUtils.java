package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts an array to a list.
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    /** A new list of the array's items in order; empty for null. */
    public static <T> List<T> toList(T[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
