package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Makes and binds the rows of one item type in a list of several types: the list's adapter
 * registers one of these per item class and hands it the rows of that class.
 */
public abstract class BaseRecyclerAdapter {

    /** Makes a holder for a new row; by default {@link #createViewHolder}. */
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected abstract RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /** Shows the item in the row; by default {@link #bindViewHolder}. */
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindViewHolder(holder, item);
    }

    /** Binds nothing by default: a row that shows no item data needs no binding. */
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
    }
}
