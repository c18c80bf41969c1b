/*
 * Watches a RecyclerView and logs each adapter position once, the first time it is visible when a
 * scroll comes to rest. Positions are read only when scrolling goes idle, so rows on screen before
 * any scroll are not logged until the list has been scrolled. The set of logged positions lives
 * until release() or the next attach().
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports each list position once when it has been on screen after scrolling stopped.
 */
public class ExposureTracker {
    private static final String TAG = "ExposureTracker";

    private final Set<Integer> exposed = new HashSet<>();
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                collect(view);
            }
        }
    };

    /**
     * Calls release() first, so the previous list stops being watched and its positions can be
     * logged again for the new one.
     */
    public void attach(RecyclerView recyclerView) {
        release();
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(listener);
    }

    /** Stops watching the list and forgets what was reported. */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(listener);
            recyclerView = null;
        }
        exposed.clear();
    }

    private void collect(RecyclerView view) {
        // Layouts other than LinearLayoutManager and its subclasses log nothing.
        if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // On an empty list both ends are RecyclerView.NO_POSITION (-1). Clamping first to 0 leaves
        // last at -1, so the loop does not run.
        for (int i = Math.max(first, 0); i <= last; i++) {
            if (exposed.add(i)) {
                Log.i(TAG, "position " + i + " exposed");
            }
        }
    }
}
