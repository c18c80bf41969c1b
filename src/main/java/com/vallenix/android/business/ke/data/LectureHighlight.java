package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The parts of a lecture's title that matched a search, as character ranges.
 */
public class LectureHighlight extends BaseData {
    private Highlight[] title;

    /** A range of the text: start inclusive, end exclusive. */
    public static class Highlight extends BaseData {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    public Highlight[] getTitle() {
        return title;
    }
}
