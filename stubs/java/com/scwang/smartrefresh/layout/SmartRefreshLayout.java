/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: a pull-to-refresh container. The
 * methods the app calls go by the library's plain names.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import unnamed.cwq;
import unnamed.cws;
import unnamed.cwt;

/**
 * Holds a content view and, optionally, a refresh header (a child that is a cwq). Pulling the
 * content down from its top slides the header in; let go past the header's height, or asked to
 * by autoRefresh, it starts a refresh and calls the listener, and stays refreshing until
 * finishRefresh. Pulling needs the view enabled and refresh enabled.
 */
public class SmartRefreshLayout extends ViewGroup implements cwt, cws {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 300;
    private static final int DEFAULT_HEADER_DP = 60;

    private final int touchSlop;
    private cwq header;
    private View headerView;
    private View content;
    private int headerHeight;
    private int initializedHeaderHeight = -1;

    private OnRefreshListener onRefreshListener;
    private boolean enableRefresh = true;
    private RefreshState state = RefreshState.None;
    /** How far the content is pulled down, in pixels. */
    private int spinner;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the listener that a refresh calls.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Allows or stops pulling to refresh.
     */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    /**
     * Starts a refresh at once, as if pulled: the header slides in and the listener is called.
     */
    public void autoRefresh() {
        autoRefresh(0);
    }

    /**
     * Starts a refresh after the given delay in milliseconds. Does nothing while a refresh or a
     * pull is under way, or with refresh disabled.
     */
    public void autoRefresh(int delayMs) {
        Runnable start = () -> {
            if (state == RefreshState.None && enableRefresh) {
                startRefresh();
            }
        };
        if (delayMs > 0) {
            postDelayed(start, delayMs);
        } else {
            start.run();
        }
    }

    /**
     * Ends the refresh under way now.
     */
    public void finishRefresh() {
        finishRefresh(0);
    }

    /**
     * Ends the refresh under way after the given delay in milliseconds: the header shows the end
     * for as long as it asks, then slides away.
     */
    public void finishRefresh(int delayMs) {
        Runnable finish = () -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            setState(RefreshState.RefreshFinish);
            int keepMs = header != null ? header.a(this, true) : 0;
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, keepMs));
        };
        if (delayMs > 0) {
            postDelayed(finish, delayMs);
        } else {
            finish.run();
        }
    }

    /**
     * Whether a refresh is under way.
     */
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    private void startRefresh() {
        if (header != null) {
            header.b(this, refreshHeight(), maxDragHeight());
        }
        setState(RefreshState.Refreshing);
        animateSpinner(refreshHeight(), null);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.a(this, oldState, newState);
        }
    }

    /**
     * The pull at which letting go refreshes: the header's height, or 60dp without a header.
     */
    private int refreshHeight() {
        if (headerHeight > 0) {
            return headerHeight;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEADER_DP,
                getResources().getDisplayMetrics());
    }

    private int maxDragHeight() {
        return (int) (refreshHeight() * MAX_DRAG_RATE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        header = null;
        headerView = null;
        content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof cwq) {
                header = (cwq) child;
                headerView = header.getView();
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            LayoutParams lp = headerView.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(widthSpec, heightSpec);
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (content != null) {
            content.layout(0, 0, width, b - t);
        }
        if (headerView != null) {
            headerView.layout(0, -headerHeight, width, 0);
            if (initializedHeaderHeight != headerHeight) {
                initializedHeaderHeight = headerHeight;
                header.a((cws) this, headerHeight, maxDragHeight());
            }
        }
        // A refresh started before the first layout used a guessed height.
        if (state == RefreshState.Refreshing && (animator == null || !animator.isRunning())) {
            moveSpinner(refreshHeight(), false);
        } else {
            moveSpinner(spinner, false);
        }
    }

    private void moveSpinner(int offset, boolean byFinger) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset);
        }
        if (header != null) {
            float percent = offset / (float) refreshHeight();
            if (byFinger) {
                header.a(percent, offset, refreshHeight(), maxDragHeight());
            } else {
                header.b(percent, offset, refreshHeight(), maxDragHeight());
            }
        }
    }

    private void animateSpinner(int target, Runnable then) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        animator.start();
    }

    private boolean canPull() {
        return isEnabled() && enableRefresh && content != null
                && (state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh);
    }

    /**
     * Whether the view, or the descendant under the point, can still scroll towards its top.
     */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()) {
                    return canScrollUp(child, childX, childY);
                }
            }
        }
        return false;
    }

    /**
     * Starts a pull once the finger has moved down far enough, mostly downwards, on content that
     * is at its top.
     */
    private void startDragIfPulled(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && canPull() && dy > touchSlop && dy > Math.abs(dx)
                && !canScrollUp(content, ev.getX(), ev.getY())) {
            if (animator != null) {
                animator.cancel();
            }
            dragging = true;
            downY = ev.getY() - spinner / DRAG_RATE;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                if (dragging) {
                    int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                    offset = Math.max(0, Math.min(maxDragHeight(), offset));
                    moveSpinner(offset, true);
                    if (header != null && header.a() && getWidth() > 0) {
                        header.a(ev.getX() / getWidth(), (int) ev.getX(), getWidth());
                    }
                    if (offset == 0) {
                        setState(RefreshState.None);
                    } else {
                        setState(offset >= refreshHeight() ? RefreshState.ReleaseToRefresh
                                : RefreshState.PullDownToRefresh);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        if (header != null) {
                            header.a((cwt) this, refreshHeight(), maxDragHeight());
                        }
                        startRefresh();
                    } else {
                        setState(RefreshState.None);
                        animateSpinner(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
