package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.business.ke.data.Episode;

import java.util.List;

/**
 * Loads one page of an episode list. The server answers {"total": n, "datas": [...]}: the page's
 * episodes are the result, and {@link #getTotal()} gives how many the whole list holds.
 */
public class EpisodeTask extends ApiRequest<List<Episode>> {
    private volatile int total;

    public EpisodeTask(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    /** The size of the whole list, known once a page has loaded. */
    public int getTotal() {
        return total;
    }

    @Override
    protected Object decodeResponse(String body) {
        JsonObject page = GsonHolder.getGson().fromJson(body, JsonObject.class);
        total = page.get("total").getAsInt();
        return GsonHolder.getGson().fromJson(page.get("datas"), new TypeToken<List<Episode>>() {
        }.getType());
    }

    /** The URL of a lecture's episodes of one kind (1 upcoming, 2 live now, 3 replays), paged. */
    protected static String lectureEpisodesUrl(String kePrefix, long lectureId, int type, int offset, int limit) {
        return ApiUrls.build(String.format("/%s/lectures/%s/episodes?type=%s&offset=%s&limit=%s",
                kePrefix, lectureId, type, offset, limit));
    }
}
