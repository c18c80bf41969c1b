/*
 * Caches pure solutions as JSON in a key-value table, using the same version-and-id key scheme as
 * the question cache so every entry of one forecast data version can be deleted in one statement.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.storage.table.KvBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DatabaseHelper;
import unnamed.GsonHolder;

@DatabaseTable(tableName = "forecast_solution_pure")
public class ForecastSolutionPureBean extends KvBean {

    public ForecastSolutionPureBean() {
    }

    public ForecastSolutionPureBean(final int version, final SolutionPure solutionPure) {
        // The key uses the solution's own id; version 2 and solution id 9 give "2_9".
        key = genUniqKey(version, solutionPure.getId());
        value = GsonHolder.getGson().toJson(solutionPure);
    }

    public static String genUniqKey(final int forecastDataVersion, final int questionId) {
        return forecastDataVersion + "_" + questionId;
    }

    /**
     * Deletes the cached entries whose key starts with the given forecast data version.
     */
    public static void onForecastDataVersionUpdate(final int forecastDataVersion) {
        try {
            DeleteBuilder
                    builder = DatabaseHelper.getDao(ForecastSolutionPureBean.class).deleteBuilder();

            // Matches keys beginning with the version followed by an underscore ('`' follows '_').
            builder.where().ge("key", forecastDataVersion + "_").and().lt("key", forecastDataVersion + "`");
            // Removes every row in the range at once; for version 12 it deletes "12_5" but keeps
            // "120_5" and "1_2", since both compare outside "12_" to "12`".
            builder.delete();

        } catch (final SQLException e) {
            // A failed delete is only logged, leaving the older version's rows in place.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
