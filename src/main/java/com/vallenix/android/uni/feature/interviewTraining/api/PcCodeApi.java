/*
 * Requests a lecture code for a live course, built from the key prefix, live id and entry source.
 * It decodes the JSON reply into ApiResult, whose nested Code object holds the lectureCode string.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseDataApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

public class PcCodeApi extends BaseDataApi<PcCodeApi.ApiResult> {

    public class ApiResult extends DataInfo {
        /**
         * Stays null when the reply has no "data" object, so getData can return null.
         */
        private Code data;

        public Code getData() {
            return data;
        }

        public class Code extends BaseData {
            private String lectureCode;

            public String getLectureCode() {
                return lectureCode;
            }
        }

    }

    /**
     * Only code in this package or in a subclass can create this request.
     */
    protected PcCodeApi(String kePrefix, long liveId, int enterFrom) {
        super(ApiUrls.pcCodeUrl(kePrefix, liveId, enterFrom), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse( String content) throws ApiException {
        return parseResult(content);
    }

    protected ApiResult parseResult(String content) throws ApiException {
        return GsonHolder.getGson().fromJson(content, ApiResult.class);
    }
}
