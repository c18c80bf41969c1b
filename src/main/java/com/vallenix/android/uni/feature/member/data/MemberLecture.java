package com.vallenix.android.uni.feature.member.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.member.ui.MemberLectureSetCardView;

/**
 * The member lectures of a course: whether the user is a member (qualified) and the lecture sets
 * by category.
 */
public class MemberLecture extends BaseData {
    public boolean qualified;
    public MemberLectureSet[] memberLectureSets;

    /** A category of lecture sets: its title, a line about it and its sets. */
    public static class MemberLectureSet extends BaseData {
        public String title;
        public String brief;
        public MemberLectureSetCardView.LectureSetSummary[] memberLectures;
    }
}
