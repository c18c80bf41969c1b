package unnamed;

import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import java.util.List;

/**
 * Loads the solutions of a mock exam's questions (GET /courses/{subject}/solutions?ids=), in the
 * background.
 */
public class SolutionTaskBase {
    protected final int jamId;
    protected final int subject;
    protected final int[] questionIds;

    /** subject: the course of the questions. */
    public SolutionTaskBase(int jamId, int subject, int[] questionIds) {
        this.jamId = jamId;
        this.subject = subject;
        this.questionIds = questionIds;
    }

    public List<QuestionWithSolution> call() throws ApiException, NetworkException {
        StringBuilder ids = new StringBuilder();
        for (int id : questionIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        RequestParams params = new RequestParams();
        params.addParam("ids", ids.toString());
        addParams(params);
        return RxApi.getList(ApiUrls.build("/courses/" + subject + "/solutions"), params, QuestionWithSolution.class);
    }

    /** What the request says besides the questions. */
    protected void addParams(RequestParams params) {
    }
}
