/*
 * Requests the last enroll positions for a type and id, using the URL from
 * PositionUrl.lastEnrollPositionUrl and an empty form. The JSON reply is decoded into a Result
 * that holds a list of JamEnrollPositionMeta. Unlike the two register APIs, it extends
 * BaseServerApi and keeps decodeResponse and parseResult protected, so only subclasses and
 * same-package code can call them.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

import unnamed.BaseServerApi;
import unnamed.DecodeResponseException;
import unnamed.GsonHolder;
import unnamed.PositionUrl;
import unnamed.RequestParams;

public class XianXiaLastEnrollPositionApi extends BaseServerApi {

    public XianXiaLastEnrollPositionApi(int type, long id) {
        super(PositionUrl.lastEnrollPositionUrl(type, id), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    protected Result parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getGson().fromJson(content, Result.class);
    }

    public class Result extends BaseData {
        /**
         * Null when the JSON carries no metas field, so callers need a null check before
         * iterating.
         */
        private List<JamEnrollPositionMeta> metas;

        public List<JamEnrollPositionMeta> getMetas() {
            return metas;
        }

        public void setMetas(List<JamEnrollPositionMeta> metas) {
            this.metas = metas;
        }
    }
}
