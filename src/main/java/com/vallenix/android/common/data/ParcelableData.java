package com.vallenix.android.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonHolder;

/**
 * A data class passed between screens as a parcel of its JSON; each subclass's CREATOR is a
 * {@link JsonCreator} of its class.
 */
public class ParcelableData extends BaseData implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(writeJson());
    }

    /** Makes objects of a class from the JSON that {@link #writeToParcel} wrote. */
    public static class JsonCreator<T> implements Creator<T> {
        private final Class<T> type;

        public JsonCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return GsonHolder.fromJson(source.readString(), type);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            return (T[]) java.lang.reflect.Array.newInstance(type, size);
        }
    }
}
