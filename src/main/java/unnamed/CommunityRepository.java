package unnamed;

import com.vallenix.android.moment.list.CommunityInfo;

/**
 * The signed-in user's community, as {@link CommunityInfoFactory} loads it.
 */
public class CommunityRepository {

    public static CommunityInfo getCommunityInfo() throws ApiException, NetworkException {
        return CommunityInfoFactory.create();
    }
}
