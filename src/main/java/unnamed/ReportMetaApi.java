package unnamed;

import com.vallenix.android.uni.data.question.report.ReportMeta;

/**
 * Loads the standing of a handed-in exercise's score (GET /exercises/{id}/report_meta).
 */
public class ReportMetaApi extends BaseApi<ReportMeta> {

    public ReportMetaApi(int exerciseId) {
        super(ApiUrls.build("/exercises/" + exerciseId + "/report_meta"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ReportMeta.class);
    }
}
