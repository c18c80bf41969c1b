package unnamed;

import com.vallenix.android.module.share.ShareInfo;

/**
 * GET /{coursePrefix}/exercises/{exerciseId}/share_info: what is shared of an exercise's report,
 * with the id of its shared page.
 */
public class ShareInfoRequest extends BaseApi<ShareInfo> {

    private ShareInfoRequest(String coursePrefix, int exerciseId) {
        super(ApiUrls.build(String.format("/%s/exercises/%s/share_info", coursePrefix, exerciseId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public static ShareInfoRequest create(String coursePrefix, int exerciseId) {
        return new ShareInfoRequest(coursePrefix, exerciseId);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ShareInfo.class);
    }
}
