package com.vallenix.truman.data;

import com.vallenix.android.business.ke.data.SaleItem;

/**
 * A set of lectures sold together: its tag and title, class period, teachers, sale window and
 * seats, the range of its prices and its promotion slogan. Times are in milliseconds.
 */
public class LectureSet extends SaleItem {
    private String tag;
    private long classStartTime;
    private long classStopTime;
    private float topPrice;
    private float floorPrice;
    private String promotionSlogan;

    public String getTag() {
        return tag;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public long getClassStopTime() {
        return classStopTime;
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
