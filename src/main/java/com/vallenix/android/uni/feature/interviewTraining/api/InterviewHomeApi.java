/*
 * Fetches the data for the interview home screen. The constructor builds the request URL from the
 * given latitude string and sends an empty form. decodeResponse passes the raw body to
 * parseResult, which uses the shared Gson instance to map the JSON onto ApiResult.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

public class InterviewHomeApi extends BaseApi<InterviewHomeApi.ApiResult> {

    /**
     * Gson fills these three fields by name from the response JSON. A key missing from the
     * response leaves its field null, so callers of the getters must handle a null summary and
     * null lists.
     */
    public static class ApiResult extends BaseData {
        private WeeklyInterviewSummary weeklyInterview;
        private List<UserDailyInterview> liveDailyInterviews;
        private List<UserDailyInterview> upcomingDailyInterviews;

        public WeeklyInterviewSummary getWeeklyInterview() {
            return weeklyInterview;
        }

        public List<UserDailyInterview> getLiveDailyInterviews() {
            return liveDailyInterviews;
        }

        public List<UserDailyInterview> getUpcomingDailyInterviews() {
            return upcomingDailyInterviews;
        }
    }

    public InterviewHomeApi(String latitude) {
        super(ApiUrls.interviewHomeUrl(latitude), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String content) throws ApiException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws ApiException {
        return GsonHolder.getGson().fromJson(content, ApiResult.class);
    }
}
