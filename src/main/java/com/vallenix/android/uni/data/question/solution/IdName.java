package com.vallenix.android.uni.data.question.solution;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.GsonHolder;

/**
 * Something a solution links to by id and shows by name, such as a keypoint or a tag (or the
 * label of a mock exam, passed to the label menu as a parcel of its JSON).
 */
public class IdName extends BaseData implements Parcelable {
    public static final Creator<IdName> CREATOR = new Creator<IdName>() {
        @Override
        public IdName createFromParcel(Parcel source) {
            return GsonHolder.fromJson(source.readString(), IdName.class);
        }

        @Override
        public IdName[] newArray(int size) {
            return new IdName[size];
        }
    };

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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
