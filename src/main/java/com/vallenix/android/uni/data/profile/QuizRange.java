package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * The ranges of the user's quiz: those offered ({@code defaultRanges}) and those chosen.
 */
public class QuizRange extends BaseData {
    private Range[] ranges;
    private QuestionRange[] defaultRanges;

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }

    public QuestionRange[] getDefaultRanges() {
        return defaultRanges;
    }
}
