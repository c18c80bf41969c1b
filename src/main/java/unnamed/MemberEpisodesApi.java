package unnamed;

import com.vallenix.android.uni.feature.member.data.MemberEpisode;

import java.util.List;

/**
 * Loads a page of a member lecture's episodes (GET /{kePrefix}/member/lectures/{id}/episodes
 * ?offset=&limit=), and the lecture's episode count.
 */
public class MemberEpisodesApi extends BaseApi<List<MemberEpisode>> {
    private volatile int total;

    public MemberEpisodesApi(int lectureId, int offset, int limit) {
        super(ApiUrls.build(String.format("/%s/member/lectures/%s/episodes?offset=%s&limit=%s",
                ApiHelper.getInstance().getDefaultKePrefix(), lectureId, offset, limit)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        Page page = GsonHolder.fromJson(body, Page.class);
        total = page.total;
        return page.datas;
    }

    /** The lecture's episode count, known once a page has arrived. */
    public int getTotal() {
        return total;
    }

    private static class Page {
        int total;
        List<MemberEpisode> datas;
    }
}
