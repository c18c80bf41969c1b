package unnamed;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A {@link RefreshHandler} that hands the refresh to {@link #onRefresh}.
 */
public abstract class PullRefreshHandler extends RefreshHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    /** Reloads the content; call {@code frame.refreshComplete()} when done. */
    public abstract void onRefresh(PtrFrameLayout frame);
}
