package unnamed;

import com.vallenix.android.moment.list.CommunityInfo;

/**
 * Loads the community of the signed-in user's exam (GET /community/info), with whether they joined
 * it. Blocking.
 */
public class CommunityInfoFactory {

    public static CommunityInfo create() throws ApiException, NetworkException {
        return RxApi.get(ApiUrls.build("/community/info"), null, CommunityInfo.class);
    }
}
