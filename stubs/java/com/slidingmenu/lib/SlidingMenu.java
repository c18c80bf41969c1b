/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib), which no registry serves under these names: a
 * menu lying behind an activity's content, shown by sliding the content aside.
 */
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content above a menu. Sliding the content aside (by a swipe where the
 * touch mode allows it) reveals the menu, which then fills all but the behind offset of the
 * width; the menu is dimmed by the fade degree while partly covered.
 */
public class SlidingMenu extends ViewGroup {
    /** The menu lies on the right; the content slides to the left. */
    public static final int RIGHT = 1;
    /** A swipe anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Swiping does not open the menu. */
    public static final int TOUCHMODE_NONE = 2;
    /** attachToActivity takes the activity's content view, below its title bar. */
    public static final int SLIDING_CONTENT = 1;

    private static final int SETTLE_DURATION_MS = 250;

    private final FrameLayout above;
    private View menu;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;

    private int mode;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private float fadeDegree;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    /** How far the content is slid aside, from 0 (closed) to the menu's width (open). */
    private int offset;
    private boolean open;
    private ValueAnimator settleAnimator;

    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * The width of content left showing when the menu is open, from a dimension resource.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * How dark the menu is while fully covered, from 0 (not dimmed) to 1 (black).
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        invalidate();
    }

    /**
     * Moves the activity's content into this view and puts this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(child);
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            above.setBackgroundResource(background);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(menu, 0);
        updateOffset(offset);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    /**
     * Closes the menu, sliding the content back.
     */
    public void close() {
        settle(false);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private boolean onRight() {
        return mode == RIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        above.layout(0, 0, width, height);
        if (menu != null) {
            int menuWidth = menu.getMeasuredWidth();
            int left = onRight() ? width - menuWidth : 0;
            menu.layout(left, 0, left + menuWidth, height);
        }
        updateOffset(open ? menuWidth() : Math.min(offset, menuWidth()));
    }

    private void updateOffset(int newOffset) {
        offset = newOffset;
        above.setTranslationX(onRight() ? -offset : offset);
        if (menu != null) {
            menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == menu && menuWidth() > 0 && fadeDegree > 0) {
            float covered = 1f - offset / (float) menuWidth();
            fadePaint.setAlpha((int) (255 * fadeDegree * covered));
            canvas.drawRect(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom(), fadePaint);
        }
        return result;
    }

    /**
     * True when x falls on the part of the content still showing beside the open menu.
     */
    private boolean onShownContent(float x) {
        return onRight() ? x < getWidth() - offset : x > offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // With the menu open, the content beside it only closes the menu.
                return open && onShownContent(downX);
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                return dragging;
            default:
                return false;
        }
    }

    private void startDragIfSwiped(MotionEvent ev) {
        if (dragging) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        boolean towardsOpen = onRight() ? dx < 0 : dx > 0;
        if (open ? !towardsOpen : towardsOpen && touchModeAbove == TOUCHMODE_FULLSCREEN) {
            if (settleAnimator != null) {
                settleAnimator.cancel();
            }
            dragging = true;
            downX = ev.getX();
            downOffset = offset;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                return open || touchModeAbove == TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                if (dragging) {
                    float dx = ev.getX() - downX;
                    int moved = (int) (onRight() ? -dx : dx);
                    updateOffset(Math.max(0, Math.min(menuWidth(), downOffset + moved)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(offset > menuWidth() / 2);
                } else if (open && onShownContent(ev.getX())) {
                    settle(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Slides to fully open or fully closed, and reports the change when it is done.
     */
    private void settle(boolean toOpen) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        int target = toOpen ? menuWidth() : 0;
        settleAnimator = ValueAnimator.ofInt(offset, target);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.addUpdateListener(animation -> updateOffset((Integer) animation.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setOpen(toOpen);
                }
            }
        });
        settleAnimator.start();
    }

    private void setOpen(boolean nowOpen) {
        if (open == nowOpen) {
            return;
        }
        open = nowOpen;
        if (open && onOpenedListener != null) {
            onOpenedListener.onOpened();
        } else if (!open && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    /**
     * Hears that the menu has been fully opened.
     */
    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * Hears that the menu has been fully closed.
     */
    public interface OnClosedListener {
        void onClosed();
    }
}
