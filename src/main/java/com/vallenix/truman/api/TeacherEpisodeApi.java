/*
 * Builds a request for one page of a teacher's episodes at a given offset, with the page size
 * fixed at 20, and decodes the list with Gson.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.TeacherEpisode;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/teachers/{id}/episodes?offset=&limit=20: a page of the episodes a teacher has
 * taught, the newest first, as {"list": [...]}.
 */
public class TeacherEpisodeApi extends BaseApi<TeacherEpisodeApi.ApiResult> {

    public TeacherEpisodeApi(String kePrefix, int teacherId, int offset) {
        // The limit is always 20, so the next page's offset is the current offset plus 20, for
        // example 0, then 20, then 40.
        super(ApiUrls.build(String.format("/%s/teachers/%s/episodes?offset=%s&limit=20", kePrefix, teacherId, offset)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * This is null when the body has no list key.
         */
        private List<TeacherEpisode> list;

        public List<TeacherEpisode> getList() {
            return list;
        }
    }
}
