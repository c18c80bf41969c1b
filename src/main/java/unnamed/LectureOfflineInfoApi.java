package unnamed;

import com.vallenix.android.business.ke.data.LectureOfflineInfo;

/**
 * Loads where and when the user checks in at a bought offline lecture, and whether they have
 * (GET /{kePrefix}/lectures/{id}/offline_info).
 */
public class LectureOfflineInfoApi extends BaseApi<LectureOfflineInfo> {

    public LectureOfflineInfoApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/offline_info", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.fromJson(body, LectureOfflineInfo.class);
    }
}
