package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A course of the lectures ("ke"), e.g. 公务员: its id, its prefix in the lecture API's paths and
 * its short name for tabs and labels. Parcelable, so lists of them travel in arguments.
 */
public class LectureCourse extends BaseData implements Parcelable {
    private int id;
    private String prefix;
    private String shortName;
    private int status;

    public static final Creator<LectureCourse> CREATOR = new Creator<LectureCourse>() {
        @Override
        public LectureCourse createFromParcel(Parcel in) {
            LectureCourse course = new LectureCourse();
            course.id = in.readInt();
            course.prefix = in.readString();
            course.shortName = in.readString();
            course.status = in.readInt();
            return course;
        }

        @Override
        public LectureCourse[] newArray(int size) {
            return new LectureCourse[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getShortName() {
        return shortName;
    }

    /** The signed-in user's status in the course: 0 when they have no lecture in it. */
    public int getStatusInt() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(prefix);
        dest.writeString(shortName);
        dest.writeInt(status);
    }
}
