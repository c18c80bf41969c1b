/*
 * Carries one shipment's carrier, tracking number and tracking URL, and lets it pass between
 * screens as a Parcelable: writeToParcel writes the three strings, and CREATOR rebuilds the item
 * through the Parcel constructor.
 */
package com.vallenix.android.uni.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * One shipment of the user: its carrier, tracking number and the URL its tracking steps are
 * queried at.
 */
public class LogisticsItem extends BaseData implements Parcelable {
    private String logisticsCompany;
    private String logisticsOrderId;
    private String logisticsUrl;

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other would swap the fields.
     */
    protected LogisticsItem(Parcel in) {
        logisticsCompany = in.readString();
        logisticsOrderId = in.readString();
        logisticsUrl = in.readString();
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsOrderId() {
        return logisticsOrderId;
    }

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logisticsCompany);
        dest.writeString(logisticsOrderId);
        dest.writeString(logisticsUrl);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this static field by name when it unparcels the item.
     */
    public static final Creator<LogisticsItem> CREATOR = new Creator<LogisticsItem>() {
        @Override
        public LogisticsItem createFromParcel(Parcel in) {
            return new LogisticsItem(in);
        }

        @Override
        public LogisticsItem[] newArray(int size) {
            return new LogisticsItem[size];
        }
    };
}
