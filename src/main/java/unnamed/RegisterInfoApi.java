package unnamed;

import com.vallenix.android.uni.feature.xianxia.data.RegisterInfo;

/**
 * Loads the shuttle bus and seat the user got by checking in at an offline lecture
 * (GET /{kePrefix}/lectures/{id}/register_info).
 */
public class RegisterInfoApi extends BaseApi<RegisterInfo> {

    public RegisterInfoApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/register_info", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.fromJson(body, RegisterInfo.class);
    }
}
