package unnamed;

import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST /{kePrefix}/interview/daily/{id}/enroll: enrols the user in one live class of the interview
 * training camp. The answer carries a code: 1 enrolled (data: true), else a refusal whose code and
 * message reach {@link #onFailed(int, String)} (-5 the class is full, -6 the week's enrolments are
 * used up, -8 the class is over).
 */
public class EnrollRequest extends BaseApi<Boolean> {

    public EnrollRequest(String kePrefix, long dailyInterviewId) {
        super(ApiUrls.build(String.format("/%s/interview/daily/%s/enroll", kePrefix, dailyInterviewId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    /** A POST with an empty body. */
    @Override
    protected Request buildRequest() {
        return super.buildRequest().newBuilder().post(RequestBody.create(null, new byte[0])).build();
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        JsonObject answer = GsonHolder.getGson().fromJson(body, JsonObject.class);
        int code = answer.get("code").getAsInt();
        if (code != 1) {
            throw new RefusedException(code, answer.has("message") ? answer.get("message").getAsString() : null);
        }
        return answer.get("data").getAsBoolean();
    }

    /** A refusal reaches onFailed with the server's code in place of an HTTP status. */
    @Override
    protected void onFailed(ApiException e) {
        if (e instanceof RefusedException) {
            onFailed(((RefusedException) e).code, e.getMessage());
        } else {
            super.onFailed(e);
        }
    }

    /** The server refused the enrolment with this code. */
    private static class RefusedException extends ApiException {
        private final int code;

        RefusedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
