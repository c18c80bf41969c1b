/*
 * Requests the last enroll positions of one jam, building the URL from the jam id and sending an
 * empty form. The JSON response is parsed with the shared Gson instance into a Result that holds a
 * list of JamEnrollPositionMeta.
 */
package com.vallenix.android.uni.feature.mkds.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

import unnamed.BaseJsonApi;
import unnamed.DecodeResponseException;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.UrlConfig;

public class MkdsLastEnrollPositionApi extends BaseJsonApi {
    public MkdsLastEnrollPositionApi(int jamId) {
        super(UrlConfig.getLastEnrollPositionUrl(jamId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String responseString) throws DecodeResponseException {
        // Delegates to parseResult, so a subclass can change the parsing without touching the
        // decode hook that the base API calls.
        return parseResult(responseString);
    }

    protected Result parseResult(String data) throws DecodeResponseException {
        return GsonHolder.getGson().fromJson(data, Result.class);
    }

    /**
     * Gson fills metas from the JSON field of the same name, and getMetas returns that list as
     * parsed.
     */
    public class Result extends BaseData {
        private List<JamEnrollPositionMeta> metas;

        public List<JamEnrollPositionMeta> getMetas() {
            return metas;
        }

        public void setMetas(List<JamEnrollPositionMeta> metas) {
            this.metas = metas;
        }
    }
}
