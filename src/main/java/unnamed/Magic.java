package unnamed;

import android.view.View;

/**
 * A report view that animates its data in ("magic") once it comes into sight, started by the
 * MagicScrollView it is in. Data set for animation waits as pending until then.
 */
public interface Magic {

    View getView();

    /** Starts showing the pending data, animated. */
    void startMagic();

    boolean hasPendingData();

    /** The view's place among the magics of a report. */
    int getMagicIndex();
}
