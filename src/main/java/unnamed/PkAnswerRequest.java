package unnamed;

import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.uni.data.question.UserAnswer;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the answer to a question of a PK duel (POST /{coursePrefix}/pk/{exerciseId}/answers, JSON
 * body [UserAnswer]); the server grades it and answers both sides' scores ({@link PkScoreInfo}).
 */
public class PkAnswerRequest extends BaseApi<Object> {
    private final String url;
    private final String json;

    public PkAnswerRequest(String coursePrefix, int exerciseId, UserAnswer[] answers) {
        this(ApiUrls.build("/" + coursePrefix + "/pk/" + exerciseId + "/answers"), GsonHolder.toJson(answers));
    }

    private PkAnswerRequest(String url, String json) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
        this.url = url;
        this.json = json;
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.fromJson(body, PkScoreInfo.class);
    }
}
