/*
 * Loads the member's weekly reports one page at a time for the paging base class. loadPage sends
 * the offset and page size to the weekly-reports endpoint and delivers the list, or the error, to
 * the callback on the main thread. nextOffset moves the offset on by the number of items received,
 * and paging starts at 0.
 */
package com.vallenix.android.uni.feature.weeklyreport.viewmodel;

import com.vallenix.android.paging.BasePagingViewModel;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;

import java.util.List;

import unnamed.ApiSubscriber;
import unnamed.ApiUrls;
import unnamed.PageCallback;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.UiSchedulers;

/**
 * The member's weekly reports of 行测, newest first, paged by offset: the cursor is the number of
 * reports before the page.
 */
public class WeeklyReportsViewModel extends BasePagingViewModel<Integer, WeeklyReportItem> {

    @Override
    protected void loadPage(Integer cursor, int pageSize, PageCallback<WeeklyReportItem> callback) {
        RequestParams params = new RequestParams();
        // The cursor is an item offset, not a page number.
        params.addParam("cursor", cursor);
        params.addParam("count", pageSize);
        // The call is wrapped in RxApi.create and observed on the main thread, so the callback
        // runs on the UI thread.
        RxApi.create(() -> RxApi.<WeeklyReportItem>getList(ApiUrls.build("/xingce/member/weekly_reports"),
                params, WeeklyReportItem.class))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<WeeklyReportItem>>() {
                    @Override
                    public void onNext(List<WeeklyReportItem> items) {
                        callback.onLoaded(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs before the pager learns of the
                        // failure.
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextOffset(Integer cursor, List<WeeklyReportItem> items) {
        // Example: a first page of 20 from offset 0 gives 20, and a later page of 7 gives 27; an
        // empty page leaves the offset where it is.
        return cursor + items.size();
    }

    @Override
    protected Integer getDefaultOffset() {
        // The first page starts at the first report.
        return 0;
    }
}
