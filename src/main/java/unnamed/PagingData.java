package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a paged list has loaded so far, in order.
 */
public class PagingData<T> {
    public final List<T> items;

    public PagingData(List<T> items) {
        this.items = new ArrayList<>(items);
    }
}
