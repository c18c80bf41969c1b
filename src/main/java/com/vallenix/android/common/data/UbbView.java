package com.vallenix.android.common.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectorState;

/**
 * The data a UBB text view keeps besides its text: the highlights the user made.
 */
public class UbbView {

    /** One highlighted range of the text, between two selector places, in a highlight color. */
    public static class HighlightArea extends BaseData {
        private SelectorState upUbbPosition;
        private SelectorState downUbbPosition;
        private int highlightColorIntValue;

        public HighlightArea(SelectorState upUbbPosition, SelectorState downUbbPosition, int highlightColorIntValue) {
            this.upUbbPosition = upUbbPosition;
            this.downUbbPosition = downUbbPosition;
            this.highlightColorIntValue = highlightColorIntValue;
        }

        public SelectorState getUpUbbPosition() {
            return upUbbPosition;
        }

        public SelectorState getDownUbbPosition() {
            return downUbbPosition;
        }

        public int getHighlightColorIntValue() {
            return highlightColorIntValue;
        }
    }

    /** The highlights of one view, in the order made. */
    public static class HighlightAreas extends BaseData {
        private List<HighlightArea> highlightAreaList = new ArrayList<>();

        public List<HighlightArea> getHighlightAreaList() {
            return highlightAreaList;
        }
    }
}
