package unnamed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.vallenix.android.moment.list.CommunityInfo;

/**
 * Finds out whether the signed-in user may post in their community: check() loads the community
 * into joinInfo(); join() joins it and its IM group and reports the joined community in result(),
 * type 1, or the failure, type 2.
 */
public class CommunityChecker {
    private final MutableLiveData<CommunityInfo> joinInfo = new MutableLiveData<>();
    private final MutableLiveData<ActionResult> result = new MutableLiveData<>();
    private CommunityInfo community;

    public LiveData<CommunityInfo> joinInfo() {
        return joinInfo;
    }

    public LiveData<ActionResult> result() {
        return result;
    }

    /** Loads the community; a failure goes to result() as type 2. */
    public void check() {
        RxApi.create(CommunityInfoFactory::create).subscribe(new ApiSubscriber<CommunityInfo>() {
            @Override
            public void onNext(CommunityInfo data) {
                community = data;
                joinInfo.postValue(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                result.postValue(new ActionResult(2, e));
            }
        });
    }

    /** Joins the community checked, and its IM group, as far as not joined yet. */
    public void join() {
        result.postValue(new ActionResult(0, null));
        RxApi.create(() -> {
            RequestParams params = new RequestParams();
            params.addParam("communityId", community.getId());
            if (!community.isHasJoinCommunity()) {
                RxApi.postObject(ApiUrls.build("/community/join"), params, "{}", CommunityInfo.class);
            }
            if (!community.isHasJoinIMGroup()) {
                RxApi.postObject(ApiUrls.build("/imgroup/join"), params, "{}", String.class);
            }
            return CommunityInfoFactory.create();
        }).subscribe(new ApiSubscriber<CommunityInfo>() {
            @Override
            public void onNext(CommunityInfo data) {
                community = data;
                result.postValue(new ActionResult(1, data));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                result.postValue(new ActionResult(2, e));
            }
        });
    }
}
