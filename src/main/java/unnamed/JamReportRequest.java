package unnamed;

/**
 * Loads the user's forecast report briefs that are out (GET /forecasts/reports), telling the
 * server the version kept.
 */
public class JamReportRequest extends JamReportBriefRequest {

    public JamReportRequest(long userVersion) {
        super("/forecasts/reports", userVersion);
    }
}
