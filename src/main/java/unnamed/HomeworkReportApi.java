/*
 * Fetches one homework's class report and parses the JSON body into a HomeworkReport with the
 * shared Gson.
 */
package unnamed;

import com.vallenix.android.uni.feature.homework.data.HomeworkReport;

/**
 * GET /homework/homeworks/{id}/report: how the class did in a homework.
 */
public class HomeworkReportApi extends BaseApi<HomeworkReport> {

    public HomeworkReportApi(long homeworkId) {
        // The id is formatted into the path: 42 gives /homework/homeworks/42/report.
        super(ApiUrls.build(String.format("/homework/homeworks/%s/report", homeworkId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, HomeworkReport.class);
    }
}
