package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The tags a lecture's episodes can be filtered by.
 */
public class TagEntity extends BaseData {
    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    /**
     * One tag: its id, its name and the id of the virtual tag it stands for (0 for a real tag).
     * Parcelable, so it rides in the filter menu's items.
     */
    public static class DatasEntity extends BaseData implements Parcelable {
        private long id;
        private String name;
        private long virtualTagId;

        public static final Creator<DatasEntity> CREATOR = new Creator<DatasEntity>() {
            @Override
            public DatasEntity createFromParcel(Parcel in) {
                return new DatasEntity(in.readLong(), in.readString(), in.readLong());
            }

            @Override
            public DatasEntity[] newArray(int size) {
                return new DatasEntity[size];
            }
        };

        public DatasEntity(long id, String name, long virtualTagId) {
            this.id = id;
            this.name = name;
            this.virtualTagId = virtualTagId;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getVirtualTagId() {
            return virtualTagId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeLong(virtualTagId);
        }
    }
}
