package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.ubb.UbbView;

import unnamed.SelectorState;
import unnamed.TextSizeAware;

/**
 * The UBB view of questions, materials and solutions. A long press selects the text under it
 * (about three chars) in the screen's UbbSelectorPair; highlight() keeps that selection as a
 * highlight. Highlights belong to what is shown: rendering other content drops them.
 */
public class UniUbbView extends UbbView implements TextSizeAware {
    private final GestureDetector gestureDetector;
    private String contentKey;
    private String ubb;
    private boolean selecting;
    private ScrollView scrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public UniUbbView(Context context) {
        this(context, null);
    }

    public UniUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndent(false);
        setSelectable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                selecting = select(e.getX(), e.getY());
            }
        });
    }

    /**
     * Shows the UBB content of the given id (a course, a question, ...).
     */
    public void render(int id, String ubb) {
        show(String.valueOf(id), ubb);
    }

    /**
     * Shows a material of a quiz question.
     */
    public void render(int quizId, int index, int materialId, String ubb) {
        show(quizId + ":" + index + ":" + materialId, ubb);
    }

    public void setContent(int id, String ubb) {
        render(id, ubb);
    }

    private void show(String key, String ubb) {
        if (!key.equals(contentKey)) {
            contentKey = key;
            setHighlightAreas(null);
        }
        this.ubb = ubb;
        setUbb(ubb);
    }

    /** The UBB markup shown. */
    public String getUbb() {
        return ubb;
    }

    public void setTextColorId(int colorId) {
        setTextColor(getResources().getColor(colorId));
    }

    public void adjustTextSize(int textSize) {
        setTextSize(textSize);
    }

    /**
     * Scrolling the scroll view hides this view's selection.
     */
    public void setScrollView(ScrollView scrollView) {
        if (this.scrollView != null) {
            this.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        this.scrollView = scrollView;
        final int[] lastScrollY = {scrollView.getScrollY()};
        scrollListener = () -> {
            if (scrollView.getScrollY() != lastScrollY[0]) {
                lastScrollY[0] = scrollView.getScrollY();
                UbbSelectorPair pair = UbbSelectorPair.getInstance(getContext());
                if (pair.isOwnedBy(this)) {
                    pair.setSelectorVisible(false);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Keeps the selection made in this view as a highlight; views without the selection are left
     * as they are.
     */
    public void highlight() {
        UbbSelectorPair pair = UbbSelectorPair.getInstance(getContext());
        if (!pair.isOwnedBy(this) || pair.isEmpty() || pair.getSelectState() != UbbSelectorPair.SelectState.SELECT) {
            return;
        }
        HighlightAreas areas = getHighlightAreas() != null ? getHighlightAreas() : new HighlightAreas();
        areas.getHighlightAreaList().add(new HighlightArea(new SelectorState(pair.getStartSelector()),
                new SelectorState(pair.getEndSelector()), UbbSelectorPair.HighlightColor.YELLOW.getValue()));
        setHighlightAreas(areas);
        pair.setSelectState(UbbSelectorPair.SelectState.HIGH_LIGHT);
    }

    private boolean select(float x, float y) {
        UbbSelectorPair pair = UbbSelectorPair.getInstance(getContext());
        FUbbParagraphView paragraph = findParagraph(x, y);
        if (pair.isSelectionDisabled() || paragraph == null
                || !paragraph.selectAt(x - paragraph.getLeft(), y - paragraph.getTop())) {
            return false;
        }
        pair.setOwner(this);
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (UbbSelectorPair.getInstance(getContext()).isSelectionDisabled()) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (selecting && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // The press made a selection, so it is no click.
            selecting = false;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }
}
