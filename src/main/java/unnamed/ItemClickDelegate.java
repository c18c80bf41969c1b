package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Counts quick taps in a row on a view: each tap is reported with its place in the row (1, 2,
 * 3...). A tap more than {@link #MAX_INTERVAL_MS} after the previous one, or on another view,
 * starts a new row.
 */
public class ItemClickDelegate {

    private static final long MAX_INTERVAL_MS = 500;

    private final Listener listener;
    private View lastView;
    private long lastClickTime;
    private int count;

    public ItemClickDelegate(Listener listener) {
        this.listener = listener;
    }

    public void handleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (view == lastView && now - lastClickTime <= MAX_INTERVAL_MS) {
            count++;
        } else {
            count = 1;
        }
        lastView = view;
        lastClickTime = now;
        listener.onClick(view, count);
    }

    /**
     * Told of each tap with its place in the row of quick taps.
     */
    public interface Listener {
        void onClick(View view, int position);
    }
}
