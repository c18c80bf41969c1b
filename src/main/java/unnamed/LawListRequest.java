/*
 * Sends the request with an empty form and decodes the reply body with the shared Gson.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.data.sikao.Law;

import java.util.List;

/**
 * The laws of a course with the ids asked for (GET /courses/{courseId}/laws?ids=1,2).
 */
public class LawListRequest extends ApiRequest<List<Law>> {

    public LawListRequest(int courseId, int[] lawIds) {
        super(ApiUrls.build("/courses/" + courseId + "/laws?ids=" + ChoiceCodec.convert(lawIds)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        // The TypeToken subclass keeps the element type Law, which List.class alone would lose to
        // erasure.
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Law>>() { }.getType());
    }
}
