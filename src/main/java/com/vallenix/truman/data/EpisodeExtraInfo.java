package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * What a lecture's episode list offers besides its episodes: the code to watch on a PC, the class
 * group (QQ or the app's IM group), the exam season and the user's registration for it, the
 * episode sets, and whether episodes can be filtered by tag.
 */
public class EpisodeExtraInfo extends BaseData {
    private String code;
    private QqGroup qqGroup;
    private boolean hasImGroup;
    private String imGroupId;
    private ExamSeason examSeason;
    private List<EpisodeSet> episodeSets;
    private int teachChannel;
    private int enrollStatus;
    private boolean enabledTag;
    private boolean hasUserContentInfo;

    /** A QQ group of the class: its number and the key that opens it in QQ. */
    public static class QqGroup extends BaseData {
        private String qqGroupId;
        private String androidKey;

        public String getQqGroupId() {
            return qqGroupId;
        }

        public String getAndroidKey() {
            return androidKey;
        }
    }

    /** The exam season a lecture prepares for, by its label. */
    public static class ExamSeason extends BaseData {
        private int labelId;

        public int getLabelId() {
            return labelId;
        }
    }

    /** The code that opens the lecture on a PC. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public QqGroup getQqGroup() {
        return qqGroup;
    }

    public boolean isHasImGroup() {
        return hasImGroup;
    }

    /** The IM group's id; empty when the group only shares files. */
    public String getImGroupId() {
        return imGroupId;
    }

    public ExamSeason getExamSeason() {
        return examSeason;
    }

    public List<EpisodeSet> getEpisodeSets() {
        return episodeSets;
    }

    /** -1 for an offline lecture. */
    public int getTeachChannel() {
        return teachChannel;
    }

    /** 1 once the user registered for the exam. */
    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public boolean isEnabledTag() {
        return enabledTag;
    }

    /** Whether the lecture asks its students for their personal info (a small class). */
    public boolean isHasUserContentInfo() {
        return hasUserContentInfo;
    }
}
