package com.vallenix.android.common.ubb;

import android.content.Context;

import com.vallenix.android.ubb.UbbView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.SelectorState;

/**
 * The text selection of one screen's UBB views: a start and an end selector, the view holding them
 * and the state (hidden, selecting, shown as a highlight). One pair per context (screen).
 */
public class UbbSelectorPair {
    private static final Map<Context, UbbSelectorPair> PAIRS = new WeakHashMap<Context, UbbSelectorPair>();

    /**
     * HIDE: no selection is shown; SELECT: a live selection is shown; HIGH_LIGHT: the selection
     * became a highlight, and only stored highlights are drawn.
     */
    public enum SelectState {
        HIDE, SELECT, HIGH_LIGHT
    }

    /**
     * The colors a highlight can have, stored by value.
     */
    public enum HighlightColor {
        YELLOW(0, 0x66FFC300),
        GREEN(1, 0x665BD27A),
        BLUE(2, 0x663C7CFC);

        private final int value;
        private final int color;

        HighlightColor(int value, int color) {
            this.value = value;
            this.color = color;
        }

        public int getValue() {
            return value;
        }

        /**
         * The color drawn for a stored value; an unknown value draws yellow.
         */
        public static int getRealColor(int value) {
            for (HighlightColor c : values()) {
                if (c.value == value) {
                    return c.color;
                }
            }
            return YELLOW.color;
        }
    }

    private final SelectorState startSelector = new SelectorState();
    private final SelectorState endSelector = new SelectorState();
    private SelectorState current;
    private SelectState selectState = SelectState.HIDE;
    private boolean selectorVisible = true;
    private boolean selectionDisabled;
    private int materialHeight;
    private WeakReference<UbbView> owner = new WeakReference<UbbView>(null);

    public static synchronized UbbSelectorPair getInstance(Context context) {
        UbbSelectorPair pair = PAIRS.get(context);
        if (pair == null) {
            pair = new UbbSelectorPair();
            PAIRS.put(context, pair);
        }
        return pair;
    }

    public static UbbSelectorPair from(Context context) {
        return getInstance(context);
    }

    public SelectorState getStartSelector() {
        return startSelector;
    }

    public SelectorState getEndSelector() {
        return endSelector;
    }

    /**
     * Starts a selection at the given place: both selectors are put there and shown.
     */
    public void setCurrent(SelectorState state) {
        current = state;
        copy(state, startSelector);
        copy(state, endSelector);
        selectState = SelectState.SELECT;
        selectorVisible = true;
    }

    private static void copy(SelectorState from, SelectorState to) {
        to.setBlockIndex(from.getBlockIndex());
        to.setSectionIndex(from.getSectionIndex());
        to.setParagraphIndex(from.getParagraphIndex());
        to.setCharIndex(from.getCharIndex());
        to.setCharX(from.getCharX());
        to.setCharWidth(from.getCharWidth());
        to.setTextOffset(from.getTextOffset());
        to.setLinePosition(from.getLinePosition());
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public void setSelectState(SelectState selectState) {
        this.selectState = selectState;
        redrawOwner();
    }

    public boolean isHidden() {
        return selectState == SelectState.HIDE;
    }

    /**
     * True while no selection has been made since the pair was last hidden.
     */
    public boolean isEmpty() {
        return current == null;
    }

    public boolean isSelectorVisible() {
        return selectorVisible;
    }

    /**
     * Hides or shows the selection (e.g. while the page scrolls); it is kept either way.
     */
    public void setSelectorVisible(boolean visible) {
        if (selectorVisible != visible) {
            selectorVisible = visible;
            redrawOwner();
        }
    }

    /**
     * Drops the selection.
     */
    public void hideSelector() {
        current = null;
        selectState = SelectState.HIDE;
        redrawOwner();
        owner = new WeakReference<UbbView>(null);
    }

    public boolean isSelectionDisabled() {
        return selectionDisabled;
    }

    /**
     * While disabled, a long press starts no selection.
     */
    public void setSelectionDisabled(boolean disabled) {
        this.selectionDisabled = disabled;
    }

    /**
     * The text is laid out anew (e.g. its size changes): the selection, whose places belong to the
     * old layout, is dropped.
     */
    public void setNeedRelayout(boolean needRelayout) {
        if (needRelayout) {
            hideSelector();
        }
    }

    /**
     * The height of the material shown above the question on the page.
     */
    public void setMaterialHeight(int materialHeight) {
        this.materialHeight = materialHeight;
    }

    /**
     * Makes the view the holder of the selection; the former holder is redrawn without it.
     */
    public void setOwner(UbbView view) {
        UbbView former = owner.get();
        owner = new WeakReference<UbbView>(view);
        if (former != null && former != view) {
            former.redraw();
        }
        redrawOwner();
    }

    public boolean isOwnedBy(Object view) {
        return view != null && owner.get() == view;
    }

    private void redrawOwner() {
        UbbView view = owner.get();
        if (view != null) {
            view.redraw();
        }
    }
}
