package unnamed;

import com.vallenix.android.uni.data.profile.QuizRange;

/**
 * GET /user/quiz_range: the ranges of the user's quiz, offered and chosen (a {@link QuizRange}).
 */
public class QuizRangeApi extends ApiTask<Object> {

    public QuizRangeApi() {
        super(ApiUrls.build("/user/quiz_range"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, QuizRange.class);
    }
}
