/*
 * Loads questions one page at a time for the paging framework, keyed by a zero-based page number.
 * Each loadPage call sends the question type, page number and page size to the prefix-specific
 * question list URL. It runs the request on an IO scheduler and hands the parsed list, or the
 * error, to the callback on the main thread.
 */
package com.vallenix.android.uni.feature.question.list;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.paging.BasePagingViewModel;

import java.util.List;

import unnamed.ApiSubscriber;
import unnamed.ApiUrls;
import unnamed.PageCallback;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.UiSchedulers;
import unnamed.WorkerSchedulers;

public class QuestionListViewModel extends BasePagingViewModel<Integer, QuestionItem> {
    String prefix;

    int questionType;

    QuestionListViewModel(String prefix, int questionType) {
        this.prefix = prefix;
        this.questionType = questionType;
    }

    @Override
    protected void loadPage(Integer begin, int pageSize, PageCallback<QuestionItem> callback) {
        RequestParams params = new RequestParams();
        params.addParam("questionType", questionType);
        params.addParam("toPage", begin.intValue());
        params.addParam("pageSize", pageSize);
        RxApi.request(() -> RxApi.request(ApiUrls.getQuestionListUrl(prefix), params,
                Response.class, false))
                .subscribeOn(WorkerSchedulers.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        super.onNext(response);
                        callback.onLoaded(response.getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextPage(Integer cursor, List<QuestionItem> list) {
        // The next key ignores the loaded list: keys go 0, 1, 2 and so on, and each request asks
        // for toPage equal to the current key.
        return cursor + 1;
    }

    @Override
    protected Integer firstPage() {
        return 0;
    }

    /**
     * Result type handed to RxApi.request. list has no setter, so only parsing the response into
     * this class can fill it.
     */
    static class Response extends BaseData {
        private List<QuestionItem> list;

        private Response() {}

        public List<QuestionItem> getList() {
            return list;
        }
    }
}
