package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.truman.data.ContentEpisode;

import java.util.List;

/**
 * GET /user/episode_history?offset=&limit=20: a page of the episodes the user watched, the last
 * watched first.
 */
public class EpisodeHistoryApi extends ApiRequest<List<ContentEpisode>> {

    public EpisodeHistoryApi(int offset) {
        super(ApiUrls.build(String.format("/user/episode_history?offset=%s&limit=20", offset)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<ContentEpisode>>() {
        }.getType());
    }
}
