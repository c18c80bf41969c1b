/*
 * Adds the user's enrolment state, seats left, room count and list type to a class. Its Parcel
 * layout is the base class's four fields followed by hasEnrolled, leftEnrollCount, inRoomCount and
 * type, so the constructor and writeToParcel each run the parent's part first. The setters let
 * enrolment, seats and type change on an object already loaded.
 */
package com.vallenix.android.uni.feature.interviewTraining.data;

import android.os.Parcel;

/**
 * A live class as the user sees it: enrolled or not, the seats left, who is in the room, and the
 * list it is shown in (type 1 live, 2 upcoming).
 */
public class UserDailyInterview extends DailyInterview {
    private boolean hasEnrolled;
    private int leftEnrollCount;
    private int inRoomCount;
    private int type;

    /**
     * This field hides the parent's CREATOR, so unparcelling by this class yields a
     * UserDailyInterview with its extra fields instead of a bare DailyInterview.
     */
    public static final Creator<UserDailyInterview> CREATOR = new Creator<UserDailyInterview>() {
        @Override
        public UserDailyInterview createFromParcel(Parcel in) {
            return new UserDailyInterview(in);
        }

        @Override
        public UserDailyInterview[] newArray(int size) {
            return new UserDailyInterview[size];
        }
    };

    protected UserDailyInterview(Parcel in) {
        // The parent's fields must be read first because writeToParcel below writes them first.
        super(in);
        // Parcel has no plain boolean read here, so the flag travels as a byte: 1 for true, 0 for
        // false.
        hasEnrolled = in.readByte() != 0;
        leftEnrollCount = in.readInt();
        inRoomCount = in.readInt();
        type = in.readInt();
    }

    public boolean isHasEnrolled() {
        return hasEnrolled;
    }

    public void setHasEnrolled(boolean hasEnrolled) {
        this.hasEnrolled = hasEnrolled;
    }

    public int getLeftEnrollCount() {
        return leftEnrollCount;
    }

    public void setLeftEnrollCount(int leftEnrollCount) {
        this.leftEnrollCount = leftEnrollCount;
    }

    public int getInRoomCount() {
        return inRoomCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent first keeps the order the Parcel constructor reads in.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (hasEnrolled ? 1 : 0));
        dest.writeInt(leftEnrollCount);
        dest.writeInt(inRoomCount);
        dest.writeInt(type);
    }
}
