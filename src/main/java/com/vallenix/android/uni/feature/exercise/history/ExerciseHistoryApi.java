/*
 * Requests one page of a user's exercise history for a course, type and cursor, and parses the
 * JSON reply into an ApiResult holding the next cursor and that page of exercises. Offline caching
 * is on, and the cache key combines the user id with three cache version values from the app
 * config.
 */
package com.vallenix.android.uni.feature.exercise.history;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.question.Exercise;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.AppConfigManager2;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.ResponseParseException;

public class ExerciseHistoryApi extends BaseApi {

    public static class ApiResult extends BaseData {
        private int cursor;
        private ArrayList<Exercise> datas;

        public int getCursor() {
            return cursor;
        }

        public void setCursor(int cursor) {
            this.cursor = cursor;
        }

        public ArrayList<Exercise> getDatas() {
            // Returns a new empty list when the reply had no datas, so callers never get null;
            // items added to that empty list are not kept.
            return datas == null ? new ArrayList<Exercise>() : datas;
        }

        public void setDatas(ArrayList<Exercise> datas) {
            this.datas = datas;
        }
    }

    @Override
    protected Object decodeResponse(String responseString) throws ResponseParseException {
        return parseResponse(responseString);
    }

    public ExerciseHistoryApi(int courseId, int type, int cursor) {
        // All query values go into the URL, so the request carries an empty form.
        super(ApiUrls.getExerciseHistoryUrl(courseId, type, cursor), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ApiResult parseResponse(String responseString) throws ResponseParseException {
        return GsonHolder.getInstance().fromJson(responseString, ApiResult.class);
    }

    @Override
    protected boolean enableOfflineCache() {
        return true;
    }

    @Override
    protected String getOfflineCacheVersionKey() {
        CacheVersion cacheVersion = AppConfigManager2.getInstance().getCacheVersion();
        // Joins the user id and the answer, commit and quiz-switch versions with underscores, e.g.
        // user 42 with versions 3, 7 and 1 gives 42_3_7_1, so a change in any of the four yields a
        // different key.
        return String.format("%s_%s_%s_%s",
                AccountManager.getInstance().getUserId(),
                cacheVersion.getLastAnswerVersion(),
                cacheVersion.getLastCommitVersion(),
                cacheVersion.getQuizSwitchVersion());
    }

}
