/*
 * Each time the list resumes, the keypoint tree of the current course for the subclass's category
 * is fetched on a background thread, then posted back to the tree view on the main thread. There
 * it is indexed by a CategoryAdapter into two maps, keypoint id to row model and keypoint id to
 * child ids, from which rows are drawn. A failed fetch only shows a toast and leaves the tree as
 * it was. Subclasses supply the category filter, the solutions screen, the origin code handed to
 * it, and the empty-list text.
 */
package com.vallenix.android.uni.fragment.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.vallenix.android.uni.ui.list.HistoryItemView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.KeypointManager;
import unnamed.Navigator;
import unnamed.NetworkException;
import unnamed.ToastUtils2;
import unnamed.TreeAdapter;

/**
 * The keypoints holding the user's questions of a category (wrong, collected, noted), as a tree
 * with their counts, loaded each time the list shows; a tap on a keypoint opens the solutions of
 * its questions there.
 */
public abstract class CategoryListFragment extends BaseCourseFragment {
    @ViewId(R.id.tree_view)
    private TreeViewList treeView;
    @ViewId(R.id.text_empty)
    private TextView emptyView;

    /** The category listed. */
    protected abstract ListCategoriesApi.Filter getFilter();

    /** The screen that shows the solutions of a keypoint's questions. */
    protected abstract Class<? extends Activity> getSolutionClass();

    /** Where the solutions are opened from (their end panel offers the way back here). */
    protected abstract int getFrom();

    /**
     * String resource for the empty view; it is set on every successful load, just before the
     * view's visibility is decided.
     */
    protected abstract int getEmptyTextId();

    /** Whether a keypoint with sub-keypoints folds and unfolds on a tap (else it opens). */
    protected boolean isFoldable() {
        // False here, so the adapter is given every indexed keypoint id and every tap opens the
        // keypoint's solutions.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new load and earlier ones are not cancelled, so whichever load
        // posts back last sets the adapter.
        load();
    }

    private void load() {
        // Read on the main thread and captured, so the worker and the posted step use the values
        // of this call.
        final int courseId = getCourseId();
        final ListCategoriesApi.Filter filter = getFilter();
        new Thread(() -> {
            List<Keypoint> loaded;
            try {
                loaded = KeypointManager.getInstance().getKeypoints(courseId, filter);
            } catch (ApiException | NetworkException e) {
                // Any API or network failure becomes null, which the posted step reports with a
                // toast while keeping the current adapter.
                loaded = null;
            }
            final List<Keypoint> keypoints = loaded;
            treeView.post(() -> {
                // Drops results that arrive after the fragment's view is gone.
                if (getView() == null) {
                    return;
                }
                if (keypoints == null) {
                    ToastUtils2.show(R.string.category_load_failed);
                } else {
                    show(courseId, filter, keypoints);
                }
            });
        }).start();
    }

    private void show(int courseId, ListCategoriesApi.Filter filter, List<Keypoint> keypoints) {
        CategoryAdapter adapter = new CategoryAdapter(courseId, filter, keypoints);
        treeView.setAdapter(adapter);
        emptyView.setText(getEmptyTextId());
        // An empty result still installs an empty adapter; only the empty text is shown over it.
        emptyView.setVisibility(keypoints.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The rows of the tree, one {@link HistoryItemView} each, keyed by keypoint id. */
    private class CategoryAdapter extends TreeAdapter<Integer> {
        private final int courseId;
        /**
         * Keyed by keypoint id; a keypoint id that occurs twice in the tree keeps the model
         * indexed last.
         */
        private final Map<Integer, QKeypoint> keypoints = new HashMap<>();
        private final Map<Integer, List<Integer>> children = new HashMap<>();

        CategoryAdapter(int courseId, ListCategoriesApi.Filter filter, List<Keypoint> tree) {
            super(CategoryListFragment.this.getActivity());
            this.courseId = courseId;
            List<Integer> roots = new ArrayList<>();
            for (Keypoint keypoint : tree) {
                roots.add(keypoint.getId());
                index(keypoint, filter);
            }
            // Roots keep their server order; when folding is off, the second argument lists the id
            // of every indexed keypoint, and when folding is on it is null.
            setTree(roots, isFoldable() ? null : new ArrayList<>(keypoints.keySet()));
        }

        private void index(Keypoint keypoint, ListCategoriesApi.Filter filter) {
            // The row model comes from KeypointManager by course, filter and id, not from the
            // Keypoint object itself.
            keypoints.put(keypoint.getId(), KeypointManager.getInstance().getKeypoint(courseId, filter, keypoint.getId()));
            List<Integer> ids = new ArrayList<>();
            if (keypoint.getChildren() != null) {
                for (Keypoint child : keypoint.getChildren()) {
                    ids.add(child.getId());
                    index(child, filter);
                }
            }
            // A leaf gets an empty list, so getChildren answers the same for leaves and for
            // unknown ids.
            children.put(keypoint.getId(), ids);
        }

        @Override
        protected List<Integer> getChildren(Integer node) {
            List<Integer> ids = children.get(node);
            return ids == null ? Collections.<Integer>emptyList() : ids;
        }

        @Override
        protected View getItemView(View convertView, final Integer itemData, final int position,
                                   boolean isWin, final boolean isShowTreeIndicator) {
            HistoryItemView row = convertView instanceof HistoryItemView
                    ? (HistoryItemView) convertView : new HistoryItemView(getActivity());
            int level = getLevel(position);
            // A row ends its group when it is the last row or the next row is a root: for levels
            // [0,1,1,0], positions 2 and 3 end a group and positions 0 and 1 do not.
            row.bind(keypoints.get(itemData), level, position == getCount() - 1 || getLevel(position + 1) == 0,
                    level == 0, isWin && isFoldable());
            row.setOnClickListener(v -> {
                // In foldable mode only rows drawn with an indicator toggle; leaves there, and
                // every row when folding is off, open the solutions screen with the keypoint's
                // JSON.
                if (isFoldable() && isShowTreeIndicator) {
                    toggle(position);
                } else {
                    Navigator.openSolution(getActivity(), getSolutionClass(), courseId,
                            keypoints.get(itemData).writeJson(), getFrom());
                }
            });
            return row;
        }
    }
}
