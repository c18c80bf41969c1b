package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The marking of an essay: its score out of the full mark, a comment and the suggestions tied to
 * stretches of the essay's text.
 */
public class WritingAnalysis extends BaseData {
    public double score;
    public double fullMark;
    public String comment;
    public List<Suggestion> suggestionLabels;

    /**
     * One marked stretch [startCharOffset, endCharOffset) of the essay; type 1 a point made, 2 a
     * fault, 3 anything else (it picks the marker's colour).
     */
    public static class Suggestion {
        public int type;
        public int startCharOffset;
        public int endCharOffset;
        public String title;
        public String suggestion;
        public String explains;
    }
}
