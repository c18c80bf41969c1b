/*
 * Caches questions as JSON in a key-value table, keyed by forecast data version and question id,
 * so that all entries of one version can be dropped together when the forecast data changes.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.storage.table.KvBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DatabaseHelper;
import unnamed.GsonHolder;

@DatabaseTable(tableName = "forecast_question")
public class ForecastQuestionBean extends KvBean {

    public ForecastQuestionBean() {
    }

    public ForecastQuestionBean(final int version, final Question question) {
        key = genUniqKey(version, question.getId());
        value = GsonHolder.getGson().toJson(question);
    }

    /**
     * Version 3 and question 42 give the key "3_42"; the underscore separator is what the range
     * delete below depends on.
     */
    public static String genUniqKey(final int forecastDataVersion, final int questionId) {
        return forecastDataVersion + "_" + questionId;
    }

    /**
     * Deletes the cached entries whose key starts with the given forecast data version.
     */
    public static void onForecastDataVersionUpdate(final int forecastDataVersion) {
        try {
            DeleteBuilder
                    builder = DatabaseHelper.getDao(ForecastQuestionBean.class).deleteBuilder();

            // For version 3 this is a string range from "3_" up to but not including "3`", and '`'
            // is the character right after '_'. So "3_42" matches, while "30_42" sorts below "3_"
            // and stays.
            builder.where().ge("key", forecastDataVersion + "_").and().lt("key", forecastDataVersion + "`");
            builder.delete();

        } catch (final SQLException e) {
            // An SQLException is only printed, so a failed delete leaves the old version's rows in
            // the table.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
