package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;
import com.vallenix.android.uni.ui.list.GiantItemView;
import com.vallenix.android.uni.ui.list.GiantItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a keypoint tree, one {@link SubjectItemView} each, keyed by keypoint id. A tap on a
 * row's fold indicator expands or collapses it; the row's other taps go to the callback. Made with
 * a {@link GiantItemView.KeypointClickListener}, it shows the whole tree, a {@link GiantItemView}
 * per row, and a tap on a row goes to the listener.
 */
public class KeypointTreeAdapter extends TreeAdapter<Integer> {
    private final SubjectItemView.Callback callback;
    private final GiantItemView.KeypointClickListener giantListener;
    private final Map<Integer, Keypoint> keypoints = new HashMap<>();

    public KeypointTreeAdapter(Context context, SubjectItemView.Callback callback) {
        super(context);
        this.callback = callback;
        this.giantListener = null;
    }

    public KeypointTreeAdapter(Context context, GiantItemView.KeypointClickListener giantListener) {
        super(context);
        this.callback = null;
        this.giantListener = giantListener;
    }

    /** Shows a keypoint tree, all folded. */
    public void setKeypoints(List<Keypoint> keypoints) {
        setKeypoints(keypoints, null);
    }

    /**
     * Shows a keypoint tree with the rows expanded that were expanded when the state was last
     * kept under the key (see {@link KeypointManager#saveTreeState}); a null key folds them all.
     */
    public void setKeypoints(List<Keypoint> keypoints, String stateKey) {
        this.keypoints.clear();
        List<Integer> roots = new ArrayList<>();
        if (keypoints != null) {
            for (Keypoint keypoint : keypoints) {
                roots.add(keypoint.getId());
                index(keypoint);
            }
        }
        setTree(roots, giantListener != null ? new ArrayList<>(this.keypoints.keySet())
                : stateKey == null ? null : KeypointManager.getInstance().getTreeState(stateKey));
    }

    /** The keypoint of a row's id, or null. */
    public Keypoint getKeypoint(Integer itemData) {
        return itemData == null ? null : keypoints.get(itemData);
    }

    /** The ids of the expanded keypoints. */
    public List<Integer> getExpandedIds() {
        return getExpandedNodes();
    }

    @Override
    protected List<Integer> getChildren(Integer node) {
        Keypoint keypoint = keypoints.get(node);
        if (keypoint == null || keypoint.getChildren() == null) {
            return Collections.emptyList();
        }
        List<Integer> children = new ArrayList<>();
        for (Keypoint child : keypoint.getChildren()) {
            children.add(child.getId());
        }
        return children;
    }

    @Override
    protected View getItemView(View convertView, Integer itemData, int position,
                               boolean isWin, boolean isShowTreeIndicator) {
        if (giantListener != null) {
            GiantItemView row = convertView instanceof GiantItemView ? (GiantItemView) convertView : new GiantItemView(context);
            row.setDelegate(giantListener);
            row.bind(getKeypoint(itemData), getLevel(position), position == getCount() - 1 || getLevel(position + 1) == 0,
                    getLevel(position) == 0, false);
            return row;
        }
        SubjectItemView view = convertView instanceof SubjectItemView
                ? (SubjectItemView) convertView : new SubjectItemView(context);
        view.bind(getKeypoint(itemData), getLevel(position), isWin, isShowTreeIndicator, callback,
                () -> toggle(position));
        return view;
    }

    private void index(Keypoint keypoint) {
        keypoints.put(keypoint.getId(), keypoint);
        if (keypoint.getChildren() != null) {
            for (Keypoint child : keypoint.getChildren()) {
                index(child);
            }
        }
    }
}
