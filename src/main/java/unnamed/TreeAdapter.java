package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter of a foldable tree: it lists every node whose parents are all expanded, in tree
 * order, and expands or collapses a node on {@link #toggle}, telling its OnToggleListener.
 */
public abstract class TreeAdapter<T> extends BaseAdapter {

    /** Hears a node expand or collapse, with the node's position in the list. */
    public interface OnToggleListener {
        void onExpand(int position);

        void onCollapse(int position);
    }

    protected final Context context;
    private final List<T> roots = new ArrayList<>();
    private final Set<T> expanded = new LinkedHashSet<>();
    private final List<T> rows = new ArrayList<>();
    private final Map<T, Integer> levels = new HashMap<>();
    private OnToggleListener onToggleListener;

    protected TreeAdapter(Context context) {
        this.context = context;
    }

    /** The children of a node in order; empty for a leaf. */
    protected abstract List<T> getChildren(T node);

    /**
     * The row of a node: the view to reuse (or null), the node, its position, whether it is
     * expanded and whether it has children (and so shows the fold indicator).
     */
    protected abstract View getItemView(View convertView, T itemData, int position,
                                        boolean isWin, boolean isShowTreeIndicator);

    /** Shows a new tree with the given expanded nodes (those no longer in it are dropped). */
    protected void setTree(List<T> roots, Collection<T> expandedNodes) {
        this.roots.clear();
        this.roots.addAll(roots);
        expanded.clear();
        levels.clear();
        index(roots, 0);
        if (expandedNodes != null) {
            for (T node : expandedNodes) {
                if (levels.containsKey(node)) {
                    expanded.add(node);
                }
            }
        }
        layoutRows();
    }

    /** The expanded nodes, in the order they were expanded. */
    protected List<T> getExpandedNodes() {
        return new ArrayList<>(expanded);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    /** The depth of a row's node: 0 at the top of the tree. */
    public int getLevel(int position) {
        Integer level = levels.get(rows.get(position));
        return level == null ? 0 : level;
    }

    /** Expands a row's node when folded, folds it when expanded; a leaf stays as it is. */
    public void toggle(int position) {
        T node = rows.get(position);
        if (getChildren(node).isEmpty()) {
            return;
        }
        boolean expanding = !expanded.remove(node);
        if (expanding) {
            expanded.add(node);
        }
        layoutRows();
        notifyDataSetChanged();
        if (onToggleListener != null) {
            if (expanding) {
                onToggleListener.onExpand(position);
            } else {
                onToggleListener.onCollapse(position);
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T node = rows.get(position);
        return getItemView(convertView, node, position, expanded.contains(node), !getChildren(node).isEmpty());
    }

    private void index(List<T> nodes, int level) {
        for (T node : nodes) {
            levels.put(node, level);
            index(getChildren(node), level + 1);
        }
    }

    private void layoutRows() {
        rows.clear();
        addRows(roots);
    }

    private void addRows(List<T> nodes) {
        for (T node : nodes) {
            rows.add(node);
            if (expanded.contains(node)) {
                addRows(getChildren(node));
            }
        }
    }
}
