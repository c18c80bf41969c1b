package unnamed;

import com.vallenix.android.uni.data.sikao.Law;
import com.vallenix.android.uni.storage.sensitive.LawTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines up laws with the ids asked for.
 */
public class LawUtils {

    public static int[] collectIds(List<Law> laws, LawTable.IdGetter getter) {
        int[] ids = new int[laws == null ? 0 : laws.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = getter.getId(laws.get(i));
        }
        return ids;
    }

    /** The ids wanted that are not among those had, in the wanted order; empty when none. */
    public static int[] getMissingIds(int[] had, int[] wanted) {
        List<Integer> missing = new ArrayList<>();
        for (int id : wanted) {
            if (!CollectionUtils.containsIndex(id, had) && !missing.contains(id)) {
                missing.add(id);
            }
        }
        return CollectionUtils.toIntArray(missing);
    }

    /** Puts into sorted, at each position of ids, the law with that id (null when absent). */
    public static void sortByIds(List<Law> laws, int[] ids, Law[] sorted, LawTable.IdGetter getter) {
        for (int i = 0; i < ids.length && i < sorted.length; i++) {
            sorted[i] = null;
            for (Law law : laws) {
                if (getter.getId(law) == ids[i]) {
                    sorted[i] = law;
                    break;
                }
            }
        }
    }
}
