package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * The paged list of a fragment, as run by {@link PagingHelper}, under the name some fragments use.
 */
public class PagingFragmentDelegate<T, K, VH extends RecyclerView.ViewHolder> extends PagingHelper<T, K, VH> {
}
