package com.vallenix.android.uni.data.list;

import com.vallenix.android.common.data.BaseData;

/**
 * One question found by a search: the matched text with its hits marked ("<em>word</em>"), the
 * question's type and course, and where the question comes from.
 */
public class SearchResult extends BaseData {
    private int id;
    private int courseId;
    private int type;
    private String snippet;
    private String source;
    private boolean materialQuestion;
    /** The lecture course of a lecture found among the user's own (searchType 2). */
    private String kePrefix;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSource() {
        return source;
    }

    /** Whether the question belongs to a reading material (the hit may be in the material). */
    public boolean isMaterialQuestion() {
        return materialQuestion;
    }

    public String getKePrefix() {
        return kePrefix;
    }
}
