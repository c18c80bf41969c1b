package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * A label grouping a course's papers (e.g. a region or a year), with its difficulty and paper count.
 */
public class Label extends BaseData {
    private int id;
    private String name;
    private LabelMeta labelMeta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelMeta getLabelMeta() {
        return labelMeta;
    }

    /** The mean difficulty of a label's papers and how many there are. */
    public static class LabelMeta extends BaseData {
        private double difficulty;
        private int paperCount;

        public double getDifficulty() {
            return difficulty;
        }

        public int getPaperCount() {
            return paperCount;
        }
    }
}
