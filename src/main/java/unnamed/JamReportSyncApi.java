package unnamed;

/**
 * The home menu's name for {@link JamReportBriefRequest}.
 */
public class JamReportSyncApi extends JamReportBriefRequest {

    public JamReportSyncApi(long userVersion) {
        super(userVersion);
    }
}
