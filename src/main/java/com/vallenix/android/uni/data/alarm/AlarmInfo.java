package com.vallenix.android.uni.data.alarm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A local alarm of the app: when it goes off, whether it wakes the device, its kind (2: a live
 * class's reminder), the request code its alarm is set with, the user it is for and what it is
 * about (as JSON, e.g. the episode).
 */
@DatabaseTable(tableName = "alarm")
public class AlarmInfo {
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "wake_up")
    private boolean wakeUp;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "request_code")
    private int requestCode;
    @DatabaseField(columnName = "uid")
    private int userId;
    @DatabaseField(columnName = "extra")
    private String extraInfo;

    AlarmInfo() {
    }

    public AlarmInfo(long time, boolean wakeUp, int type, int requestCode, int userId, String extraInfo) {
        this.time = time;
        this.wakeUp = wakeUp;
        this.type = type;
        this.requestCode = requestCode;
        this.userId = userId;
        this.extraInfo = extraInfo;
    }

    public int getId() {
        return id;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
