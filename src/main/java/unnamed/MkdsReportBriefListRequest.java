package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

import java.util.List;

/**
 * Loads the briefs of the user's sittings of current mock exams that have ended
 * (GET /jams/reports/pending); a report not out yet has the score -1.
 */
public class MkdsReportBriefListRequest extends BaseApi<List<MkdsReportBrief>> {

    public MkdsReportBriefListRequest() {
        this("/jams/reports/pending");
    }

    protected MkdsReportBriefListRequest(String path) {
        super(ApiUrls.build(path), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<MkdsReportBrief>>() {
        }.getType());
    }
}
