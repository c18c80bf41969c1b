package unnamed;

/**
 * The home menu's name for {@link MkdsReportCache}: the same kept briefs.
 */
public class JamReportCache extends MkdsReportCache {
    private static JamReportCache instance;

    public static synchronized JamReportCache getInstance() {
        if (instance == null) {
            instance = new JamReportCache();
        }
        return instance;
    }
}
