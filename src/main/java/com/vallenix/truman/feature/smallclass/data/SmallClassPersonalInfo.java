/*
 * Carries a student's personal info as a mutable bean: Gson or the setters fill it, and
 * writeToParcel and CREATOR move it between screens. The two must write and read the eight fields
 * in the same order and with the same types, or every field after the first mismatch is read
 * wrong.
 */
package com.vallenix.truman.feature.smallclass.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * What a small-class student tells about themselves for a content (a lecture: content type 1):
 * name, gender (0 male, 1 female), nation, phone, ID number and the applicant district as JSON in
 * extraInfo. Parcelable, so it rides to the confirm dialog and the info screen.
 */
public class SmallClassPersonalInfo extends BaseData implements Parcelable {
    /**
     * A string here, whereas GetSmallClassPersonalInfoApi takes the content id as a long.
     */
    private String contentId;
    private int contentType;
    private String name;
    private int gender;
    private String nation;
    private String phone;
    private String idNumber;
    /**
     * Holds the applicant district as JSON text, not as an object, so it is parcelled like any
     * other string and must be parsed by whoever reads it.
     */
    private String extraInfo;

    public static final Creator<SmallClassPersonalInfo> CREATOR = new Creator<SmallClassPersonalInfo>() {
        @Override
        public SmallClassPersonalInfo createFromParcel(Parcel in) {
            // Builds through the no-argument constructor and assigns the fields directly, so no
            // setter runs while unparcelling.
            SmallClassPersonalInfo info = new SmallClassPersonalInfo();
            info.contentId = in.readString();
            info.contentType = in.readInt();
            info.name = in.readString();
            info.gender = in.readInt();
            info.nation = in.readString();
            info.phone = in.readString();
            info.idNumber = in.readString();
            info.extraInfo = in.readString();
            return info;
        }

        @Override
        public SmallClassPersonalInfo[] newArray(int size) {
            return new SmallClassPersonalInfo[size];
        }
    };

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order: string, int, string, int, then four strings;
        // createFromParcel reads back exactly this sequence, so a new field goes at the same
        // position in both.
        dest.writeString(contentId);
        dest.writeInt(contentType);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeString(nation);
        dest.writeString(phone);
        dest.writeString(idNumber);
        dest.writeString(extraInfo);
    }
}
