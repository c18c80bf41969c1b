package unnamed;

import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;

/**
 * Loads the user's mock exam report briefs that are out (GET /jams/reports), telling the server
 * the version kept.
 */
public class JamReportBriefRequest extends BaseApi<JamReportBrief> {

    public JamReportBriefRequest(long userVersion) {
        this("/jams/reports", userVersion);
    }

    protected JamReportBriefRequest(String path, long userVersion) {
        super(ApiUrls.build(path + "?userVersion=" + userVersion), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.fromJson(body, JamReportBrief.class);
    }
}
