package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.ParcelableData;

/**
 * A course with how the app treats it: an interview (面试) course has papers with solutions
 * instead of exercises.
 */
public class CourseWithConfig extends Course implements Parcelable {
    public static final Creator<CourseWithConfig> CREATOR = new ParcelableData.JsonCreator<>(CourseWithConfig.class);

    private boolean mianshi;

    public boolean isMianshi() {
        return mianshi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(writeJson());
    }
}
