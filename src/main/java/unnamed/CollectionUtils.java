package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Emptiness checks for collections, maps and arrays, and conversions between index lists, int
 * arrays and joined strings.
 */
public class CollectionUtils {
    protected CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(int[] array) {
        return isEmpty(array);
    }

    /** The ints of the list, in order. */
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list == null ? 0 : list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** The chosen indexes of a list as the int array that choices are coded from. */
    public static int[] join(List<Integer> indexes) {
        return toIntArray(indexes);
    }

    /** The items with the separator between them, e.g. ["a", "b"] and " " give "a b". */
    public static String join(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; items != null && i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    public static boolean containsIndex(int index, int[] indexes) {
        for (int i = 0; indexes != null && i < indexes.length; i++) {
            if (indexes[i] == index) {
                return true;
            }
        }
        return false;
    }
}
