package com.vallenix.truman.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

/**
 * One thing on sale in a lecture course: a lecture set (content type 3) or a single lecture, with
 * the summary of the one it is.
 */
public class Goods extends BaseData {
    private int contentType;
    private Lecture lectureSummary;
    private LectureSet lectureSetSummary;

    public int getContentType() {
        return contentType;
    }

    public Lecture getLectureSummary() {
        return lectureSummary;
    }

    public LectureSet getLectureSetSummary() {
        return lectureSetSummary;
    }
}
