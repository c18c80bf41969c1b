package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, with optional header rows before them and footer rows after.
 * Positions count the headers: getItem gives null for a header or footer row. Subclasses make a
 * row's view (from a layout id, or by overriding one of the create hooks) and bind it.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private boolean loadFinished;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    // Items

    /** Replaces the items with a copy of the given list; null leaves none. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    /** Adds the given items after the ones held; null adds nothing. */
    public void appendItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        appendItems(list);
    }

    public void addAll(List<T> list) {
        appendItems(list);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    /** The number of items, headers and footers not counted. */
    public int getDataCount() {
        return items.size();
    }

    /** The last item, or null when there is none. */
    public T getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * Marks the data as complete: a list that shows this adapter asks for no more pages.
     */
    public void setLoadFinished() {
        loadFinished = true;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    // Headers and footers

    /** Adds a header row; a view that is a header already stays where it is. */
    public void addHeaderView(int index, View view) {
        if (headers.contains(view)) {
            return;
        }
        headers.add(Math.max(0, Math.min(index, headers.size())), view);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        addHeaderView(headers.size(), view);
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addHeader(int index, View view) {
        addHeaderView(index, view);
    }

    public void insertHeaderView(int index, View view) {
        addHeaderView(index, view);
    }

    /** Removes one header row. */
    public void removeHeaderView(View view) {
        headers.remove(view);
        notifyDataSetChanged();
    }

    /** Removes every header row. */
    public void removeHeaderView() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void removeHeader() {
        removeHeaderView();
    }

    public void clearHeaders() {
        removeHeaderView();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    /** Removes every footer row. */
    public void removeFooterView() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        removeFooterView();
    }

    // Adapter

    @Override
    public int getCount() {
        return headers.size() + items.size() + footers.size();
    }

    /** The item at this position, or null for a header or footer row. */
    @Override
    public T getItem(int position) {
        int index = position - headers.size();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headers.size();
        return index >= 0 && index < items.size() ? 0 : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        int footer = position - headers.size() - items.size();
        if (footer >= 0) {
            return footers.get(footer);
        }
        View view = convertView != null ? convertView : createItemView(inflater, convertView, parent);
        bindItemView(position, view);
        return view;
    }

    // Hooks: a subclass overrides one name of each kind; the other names hand on to it.

    /** Makes the view of an item row; by default inflates {@link #getItemLayoutId()}. */
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return newView(inflater, convertView, parent);
    }

    protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return createView(inflater, convertView, parent);
    }

    protected View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        int layoutId = getItemLayoutId();
        if (layoutId == 0) {
            throw new IllegalStateException(getClass().getName() + " gives no item layout or view");
        }
        return inflater.inflate(layoutId, parent, false);
    }

    /** The layout of an item row. */
    protected int getItemLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getItemViewId();
    }

    protected int getItemViewId() {
        return getAdapterViewId();
    }

    protected int getAdapterViewId() {
        return 0;
    }

    /** Shows the item at this position (headers counted) in its row view. */
    protected void bindItemView(int position, View view) {
        bindView(position, view);
    }

    protected void bindView(int position, View view) {
        bindItem(position, view);
    }

    /** Binds nothing by default: a row whose view shows no item data needs no binding. */
    protected void bindItem(int position, View view) {
    }
}
