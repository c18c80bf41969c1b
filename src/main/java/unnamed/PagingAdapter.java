package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a paged list, followed by one row showing how loading stands. When that last row
 * comes into view after a page has loaded, the next page is asked for; after a failure a tap on
 * it asks again. VH is the class of the item rows' holders (RecyclerView holders; Object when
 * the rows are of several kinds).
 */
public abstract class PagingAdapter<T, VH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The view type of the load-state row. */
    public static final int TYPE_LOAD_STATE = -1;

    /** Loads the next page of the list. */
    public interface AdapterBuilder<T, VH> {
        void loadMore();
    }

    private final AdapterBuilder builder;
    private List<T> items = new ArrayList<>();
    private LoadState loadState;

    public PagingAdapter(AdapterBuilder builder) {
        this.builder = builder;
    }

    protected abstract VH newViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(@NonNull VH holder, int position);

    /** The view type of an item row; 0 unless the subclass shows several kinds. */
    protected int getViewType(int position) {
        return 0;
    }

    /** Shows the load state in the last row, and asks for the next page once that row shows. */
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        TextView view = (TextView) holder.itemView;
        view.setOnClickListener(null);
        if (loadState == null) {
            view.setText(null);
            return;
        }
        switch (loadState) {
            case INIT_LOADING_WITHOUT_CACHE:
            case INIT_LOADING_WITH_CACHE:
            case LOADING_NEXT:
                view.setText("加载中…");
                break;
            case LOAD_FAILED:
                view.setText("加载失败，点击重试");
                view.setOnClickListener(v -> builder.loadMore());
                break;
            case LOAD_FINISHED:
            case LOAD_FINISHED_WITHOUT_CONTENT:
                view.setText(items.isEmpty() ? "暂无内容" : "没有更多了");
                break;
            default:
                view.setText("加载中…");
                view.post(builder::loadMore);
                break;
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** The items shown; changing this list changes the rows, so notify after. */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows these items in place of those shown before. The list is shown, not copied: a change
     * made to it (then notified) shows, and a row removed here is gone from it too.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> newItems) {
        items = newItems == null ? new ArrayList<>() : (List<T>) newItems;
        notifyDataSetChanged();
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_LOAD_STATE : getViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_STATE) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return (RecyclerView.ViewHolder) newViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == items.size()) {
            bindViewHolder(holder, position, loadState);
        } else {
            bindViewHolder((VH) holder, position);
        }
    }
}
