package unnamed;

import com.vallenix.android.uni.data.sikao.Tip;

/**
 * A tip text by id (GET /tips/{tipId}), such as the one about a solution's audio.
 */
public class MediaTipRequest extends ApiRequest<Tip> {

    public MediaTipRequest(int tipId) {
        super(ApiUrls.build("/tips/" + tipId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, Tip.class);
    }
}
