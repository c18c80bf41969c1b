/*
 * Overrides the question fetch of QuestionTask so that stored forecast questions are read from the
 * table, and only the rest go to the course's questions endpoint with the province.
 */
package unnamed;

import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a forecast for a province: kept in the forecast_question table under the
 * forecast, so that a sitting reopened reads them from there; those not kept are loaded.
 */
public class ForecastQuestionTask extends QuestionTask {
    private final int jamId;
    private final int provinceId;

    public ForecastQuestionTask(int jamId, int provinceId, int courseId, int[] questionIds) {
        super(courseId, questionIds);
        this.jamId = jamId;
        this.provinceId = provinceId;
    }

    @Override
    protected List<Question> fetch(int[] ids) throws ApiException, NetworkException {
        List<Question> found = new ArrayList<>();
        StringBuilder missing = new StringBuilder();
        for (int id : ids) {
            // The stored row is keyed by the forecast and the question id only, so the province
            // plays no part in the lookup.
            ForecastQuestionBean bean = DatabaseHelper.getDao(ForecastQuestionBean.class)
                    .queryForId(ForecastQuestionBean.genUniqKey(jamId, id));
            if (bean != null) {
                found.add(GsonHolder.fromJson(bean.getValue(), Question.class));
            } else {
                // Ids not found in the table are comma-joined; for example, ids 3, 5 and 7 with
                // only 5 stored give "3,7".
                missing.append(missing.length() > 0 ? "," : "").append(id);
            }
        }
        if (missing.length() > 0) {
            RequestParams params = new RequestParams();
            params.addParam("ids", missing.toString());
            params.addParam("provinceId", provinceId);
            // If the request fails, the exception leaves the method, and the questions already
            // read from the table are not returned.
            for (Question question : RxApi.getList(ApiUrls.build("/courses/" + courseId + "/questions"), params,
                    Question.class)) {
                // Each loaded question is written before it is added, so the next fetch for this
                // forecast finds it in the table.
                DatabaseHelper.getDao(ForecastQuestionBean.class).createOrUpdate(new ForecastQuestionBean(jamId, question));
                found.add(question);
            }
        }
        // The list holds the stored questions first, in the order of ids, followed by the loaded
        // ones in the server's order.
        return found;
    }
}
