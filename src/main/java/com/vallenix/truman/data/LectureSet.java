package com.vallenix.truman.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A set of lectures sold together: its tag and title, class period, teachers, sale window and
 * seats, the range of its prices and its promotion slogan. Times are in milliseconds.
 */
public class LectureSet extends BaseData {
    private long id;
    private String tag;
    private String title;
    private long classStartTime;
    private long classStopTime;
    private List<Teacher> teachers;
    private int saleStatus;
    private int studentLimit;
    private int studentCount;
    private long startSaleTime;
    private long stopSaleTime;
    private float topPrice;
    private float floorPrice;
    private String promotionSlogan;

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public long getClassStopTime() {
        return classStopTime;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    /** 0 on sale, 1 sale ended, 2 not yet on sale, -1 expired. */
    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }
}
