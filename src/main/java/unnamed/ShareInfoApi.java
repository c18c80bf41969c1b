package unnamed;

import com.vallenix.android.module.share.ShareInfo;

/**
 * GET /courses/{courseId}/user_report/share_info: what is shared of the user's report of a
 * course, with the id of its shared page.
 */
public class ShareInfoApi extends BaseApi<ShareInfo> {

    private ShareInfoApi(int courseId) {
        super(ApiUrls.build(String.format("/courses/%s/user_report/share_info", courseId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public static ShareInfoApi create(int courseId) {
        return new ShareInfoApi(courseId);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ShareInfo.class);
    }
}
