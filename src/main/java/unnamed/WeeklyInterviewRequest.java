package unnamed;

import com.vallenix.android.uni.feature.interviewTraining.data.UserWeeklyInterview;

/**
 * GET /{kePrefix}/interview/weekly/{id}: a week of the interview training camp with the user's
 * enrolments and its classes.
 */
public class WeeklyInterviewRequest extends BaseApi<UserWeeklyInterview> {

    public WeeklyInterviewRequest(String kePrefix, long weeklyInterviewId) {
        super(ApiUrls.build(String.format("/%s/interview/weekly/%s", kePrefix, weeklyInterviewId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, UserWeeklyInterview.class);
    }
}
