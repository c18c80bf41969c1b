package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * Something sold to students (a lecture, a set of lectures): its title, teachers, sale window and
 * seats. Times are in milliseconds.
 */
public class SaleItem extends BaseData {
    private long id;
    private String title;
    private List<Teacher> teachers;
    private int saleStatus;
    private int studentLimit;
    private int studentCount;
    private long startSaleTime;
    private long stopSaleTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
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
}
