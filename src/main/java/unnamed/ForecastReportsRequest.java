package unnamed;

/**
 * Loads the briefs of the user's sittings of current forecasts that have ended
 * (GET /forecasts/reports/pending).
 */
public class ForecastReportsRequest extends MkdsReportBriefListRequest {

    public ForecastReportsRequest() {
        super("/forecasts/reports/pending");
    }
}
