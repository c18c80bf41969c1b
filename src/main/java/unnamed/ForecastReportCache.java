package unnamed;

import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

import java.util.List;

/**
 * The signed-in user's forecast report briefs, kept as {@link MkdsReportCache} keeps the mock
 * exams' (with their versions, dropped on a "label.version.change" broadcast).
 */
public class ForecastReportCache extends MkdsReportCache {
    private static ForecastReportCache instance;

    public static synchronized ForecastReportCache getInstance() {
        if (instance == null) {
            instance = new ForecastReportCache();
        }
        return instance;
    }

    @Override
    protected String keyPrefix() {
        return "forecast_reports_";
    }

    public void save(List<MkdsReportBrief> briefs, long userVersion, int labelVersion) {
        update(briefs, userVersion, labelVersion);
    }
}
