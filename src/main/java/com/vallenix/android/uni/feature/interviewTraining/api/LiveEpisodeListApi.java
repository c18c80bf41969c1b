/*
 * Requests the episode list of one live course, identified by a key prefix and a live id, and maps
 * the JSON body onto ApiResult with Gson. decodeResponse only forwards to parseResult, so a stored
 * body can be parsed directly.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Episode;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

public class LiveEpisodeListApi extends BaseApi<LiveEpisodeListApi.ApiResult> {

    public static class ApiResult extends DataInfo{
        /**
         * Stays null when the response carries no "datas" key.
         */
        private List<Episode> datas;

        public List<Episode> getDatas() {
            return datas;
        }
    }

    public LiveEpisodeListApi( String kePrefix, long liveId ) {
        super( ApiUrls.liveEpisodeListUrl(kePrefix, liveId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String content) throws ApiException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws ApiException {
        return GsonHolder.getGson().fromJson(content, ApiResult.class);
    }
}
