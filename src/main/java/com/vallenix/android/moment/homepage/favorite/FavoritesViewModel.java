/*
 * Loads the favorites list one page at a time. A page is requested with a size and, after the
 * first page, a score cursor taken from the last item of the previous page. Each request runs
 * through RxApi, and a PageSubscriber passes the result to the paging callback.
 */
package com.vallenix.android.moment.homepage.favorite;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.paging.BasePagingViewModel;

import java.util.List;

import unnamed.ApiUrl;
import unnamed.PageCallback;
import unnamed.PageSubscriber;
import unnamed.RequestParams;
import unnamed.RxApi;

public class FavoritesViewModel extends BasePagingViewModel<Long, Favorite> {

    FavoritesViewModel() {

    }

    @Override
    protected void loadPage(Long score, int num, PageCallback<Favorite> callback) {
        RxApi.<List<Favorite>>request(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("num", num);
            // The first page, with a null cursor, is sent without a score.
            if (score != null) {
                requestParams.addParam("score", score.longValue());
            }
            return RxApi.getList(ApiUrl.build("/explore/favorite/list"),
                    requestParams, Favorite.class);
        }).subscribe(new PageSubscriber<List<Favorite>>(callback));
    }

    @Override
    protected Long getNextCursor(Long curCursor, List<Favorite> data) {
        // The cursor is the last item's score. An empty page gives null, and a page ending in a
        // comment favorite gives 0, as set by Favorite.getScore.
        return ObjectUtils.isEmpty(data) ? null : data.get(data.size() - 1).getScore();
    }

    @Override
    protected Long getInitialCursor() {
        return null;
    }
}
