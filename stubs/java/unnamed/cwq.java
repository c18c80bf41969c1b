/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the refresh
 * header that a layout slides in above its content.
 */
package unnamed;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A refresh header. The refresh layout reports to it every move of the pull and every change of
 * the refresh state. Offsets and heights are in pixels; percent is the pull against the header's
 * height.
 */
public interface cwq {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /**
     * The header has been measured and set up in its layout.
     */
    void a(cws refreshKernel, int height, int maxDragHeight);

    /**
     * The finger pulls the header to offset.
     */
    void a(float percent, int offset, int height, int maxDragHeight);

    /**
     * The header moves to offset by itself, the finger lifted.
     */
    void b(float percent, int offset, int height, int maxDragHeight);

    /**
     * The finger was lifted far enough down to refresh.
     */
    void a(cwt refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh begins; the header should start its animation.
     */
    void b(cwt refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh ended; returns how many milliseconds the header stays shown before it slides
     * away.
     */
    int a(cwt refreshLayout, boolean success);

    /**
     * The finger moves sideways while pulling; only called when a() is true.
     */
    void a(float percentX, int offsetX, int offsetMax);

    /**
     * Whether the header follows sideways moves.
     */
    boolean a();

    /**
     * The refresh state changed.
     */
    void a(cwt refreshLayout, RefreshState oldState, RefreshState newState);
}
