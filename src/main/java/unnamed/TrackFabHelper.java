/*
 * Fades a hidden view in over 200 ms through one shared instance.
 */
package unnamed;

import android.view.View;

/**
 * Shows the discovery screen's floating button, fading it in.
 */
public class TrackFabHelper {
    private static final TrackFabHelper INSTANCE = new TrackFabHelper();

    public static TrackFabHelper getInstance() {
        return INSTANCE;
    }

    public void show(View fab) {
        if (fab.getVisibility() == View.VISIBLE) {
            return;
        }
        // Alpha drops to 0 before the view turns visible, so it never shows fully opaque first.
        fab.setAlpha(0f);
        fab.setVisibility(View.VISIBLE);
        fab.animate().alpha(1f).setDuration(200).start();
    }
}
