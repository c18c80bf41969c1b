/*
 * Keeps a list of magics and, after anything that might bring one into sight, posts one check that
 * starts each magic with pending data whose view is on screen. Adding, resetting the scroll,
 * scrolling and every frame drawn while data is pending all go through postStart, which folds
 * repeated requests into one queued check.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Magic;

/**
 * ScrollView that starts each of its magics once the magic's view, with data pending, is in sight.
 */
public class MagicScrollView extends ScrollView {

    private final List<Magic> magics = new ArrayList<>();
    private final Rect visibleRect = new Rect();
    /**
     * True while a check is queued; cleared at the start of the run so a request made during it
     * queues another.
     */
    private boolean startPosted;

    private final Runnable startVisibleMagics = new Runnable() {
        @Override
        public void run() {
            startPosted = false;
            for (Magic magic : magics) {
                // hasPendingData is the only guard against starting a magic twice, so startMagic
                // must clear it, as MagicIntView does.
                if (magic.hasPendingData() && isInSight(magic.getView())) {
                    magic.startMagic();
                }
            }
        }
    };

    public MagicScrollView(Context context) {
        super(context);
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addMagic(Magic magic) {
        magics.add(magic);
        postStart();
    }

    /** Scrolls back to the top. */
    public void resetScroll() {
        scrollTo(0, 0);
        postStart();
    }

    public void scrollToTop() {
        resetScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll step asks for a check; postStart folds them into one.
        postStart();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Data may become pending without a scroll; each frame looks for magics to start.
        for (Magic magic : magics) {
            if (magic.hasPendingData()) {
                postStart();
                break;
            }
        }
    }

    private void postStart() {
        if (!startPosted) {
            startPosted = true;
            post(startVisibleMagics);
        }
    }

    /**
     * isShown also fails for a hidden ancestor; getGlobalVisibleRect is false when no part of the
     * view is on screen.
     */
    private boolean isInSight(View view) {
        return view.isShown() && view.getGlobalVisibleRect(visibleRect);
    }
}
