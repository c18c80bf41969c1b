/*
 * Holds one node of a position tree that is passed between Android components as a Parcelable,
 * with children nested recursively. Each of the id, string id and name is stored in two fields.
 * The setters write both fields, while the getters prefer the position field and use the other
 * field when the first is unset. The parcel write and the parcel constructor must keep the same
 * field order.
 */
package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.StringUtils2;

public class JamEnrollPositionMeta extends BaseData implements Parcelable {
    private long positionId;
    private long id;
    private String positionIdStr;
    private String idStr;
    private String positionName;
    private String name;
    private boolean hashMore;
    private List<JamEnrollPositionMeta> children;

    // Falls back to the id/name fields when the position fields are unset.
    public long getPositionId() {
        // A zero positionId counts as unset; for example, positionId 0 with id 42 returns 42.
        return positionId != 0 ? positionId : id;
    }

    public void setPositionId(long positionId) {
        // Writing both fields keeps them equal, so the getter gives the same value whichever field
        // it reads.
        id = positionId;
        this.positionId = positionId;
    }

    public String getPositionIdStr() {
        // Uses idStr whenever StringUtils2.isEmpty reports positionIdStr as empty.
        return !StringUtils2.isEmpty(positionIdStr) ? positionIdStr : idStr;
    }

    public void setPositionIdStr(String positionIdStr) {
        idStr = positionIdStr;
        this.positionIdStr = positionIdStr;
    }

    public String getPositionName() {
        return !StringUtils2.isEmpty(positionName) ? positionName : name;
    }

    public void setPositionName(String positionName) {
        name = positionName;
        this.positionName = positionName;
    }

    public boolean isHasMore() {
        return hashMore;
    }

    public void setHasMore(boolean hasMore) {
        // The value is stored in hashMore, the field that isHasMore reads and that the parcel
        // writes.
        hashMore = hasMore;
    }

    public List<JamEnrollPositionMeta> getChildren() {
        return children;
    }

    public void setChildren(List<JamEnrollPositionMeta> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly, or
        // every later field is read from the wrong offset.
        dest.writeLong(this.positionId);
        dest.writeLong(this.id);
        dest.writeString(this.positionIdStr);
        dest.writeString(this.idStr);
        dest.writeString(this.positionName);
        dest.writeString(this.name);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.hashMore ? (byte) 1 : (byte) 0);
        // writeTypedList calls writeToParcel on each child, so the whole subtree is written;
        // createTypedArrayList reads it back through CREATOR.
        dest.writeTypedList(this.children);
    }

    public JamEnrollPositionMeta() {
    }

    protected JamEnrollPositionMeta(Parcel in) {
        this.positionId = in.readLong();
        this.id = in.readLong();
        this.positionIdStr = in.readString();
        this.idStr = in.readString();
        this.positionName = in.readString();
        this.name = in.readString();
        this.hashMore = in.readByte() != 0;
        this.children = in.createTypedArrayList(CREATOR);
    }

    /**
     * Android requires this static CREATOR to rebuild instances, and the constructor also uses it
     * to read the children list.
     */
    public static final Parcelable.Creator<JamEnrollPositionMeta> CREATOR = new Parcelable.Creator<JamEnrollPositionMeta>() {
        @Override
        public JamEnrollPositionMeta createFromParcel(Parcel source) {
            return new JamEnrollPositionMeta(source);
        }

        @Override
        public JamEnrollPositionMeta[] newArray(int size) {
            return new JamEnrollPositionMeta[size];
        }
    };
}
