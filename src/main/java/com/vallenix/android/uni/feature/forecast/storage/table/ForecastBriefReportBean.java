/*
 * Maps one cached forecast report summary to a row of the forecast_brief_report table through
 * ORMLite. The summary itself is kept as JSON in value, next to the user, course and forecast ids
 * it belongs to. The summary-based constructor fills every column and then derives the primary key
 * from those three ids, so a user holds at most one row per course and forecast.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.AccountManager;
import unnamed.GsonHolder;

@DatabaseTable(tableName = "forecast_brief_report")
public class ForecastBriefReportBean {

    @DatabaseField(id = true)
    protected String id;

    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long uid;
    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long courseId;
    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long forecastId;

    @DatabaseField
    public long startTime;
    @DatabaseField
    public String value;

    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";
    public static final String KEY_COURSE_ID = "courseId";

    public ForecastBriefReportBean() {
    }

    public ForecastBriefReportBean(final MkdsReportBrief brief) {
        uid = AccountManager.getInstance().getUserId();
        courseId = brief.getCourseId();
        forecastId = brief.getId();
        startTime = brief.getStartTime();
        value = GsonHolder.getGson().toJson(brief);
        // Must run after uid, courseId and forecastId are set; e.g. user 7, course 3 and forecast
        // 15 give the id "7_3_15".
        id = genId();
    }

    public String genId() {
        return String.format("%s_%s_%s", uid, courseId, forecastId);
    }
}
