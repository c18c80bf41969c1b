package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonHolder;

/**
 * A course with how the app treats it: an interview (面试) course has papers with solutions
 * instead of exercises.
 */
public class CourseWithConfig extends Course implements Parcelable {
    public static final Creator<CourseWithConfig> CREATOR = new Creator<CourseWithConfig>() {
        @Override
        public CourseWithConfig createFromParcel(Parcel source) {
            return GsonHolder.getGson().fromJson(source.readString(), CourseWithConfig.class);
        }

        @Override
        public CourseWithConfig[] newArray(int size) {
            return new CourseWithConfig[size];
        }
    };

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
