package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

/**
 * Loads one level of an exam's positions (GET /jams/{jamId}/positions): the top level, or the
 * positions under one.
 */
public class PositionListRequest extends BaseApi<List<JamEnrollPositionMeta>> {

    public PositionListRequest(int jamId) {
        super(ApiUrls.build("/jams/" + jamId + "/positions"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public PositionListRequest(int jamId, long parentId) {
        super(ApiUrls.build("/jams/" + jamId + "/positions?parentId=" + parentId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<JamEnrollPositionMeta>>() {
        }.getType());
    }
}
