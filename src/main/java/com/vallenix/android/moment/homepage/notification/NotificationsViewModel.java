/*
 * Loads pages of notifications for the paging list, using each notification's score as a cursor.
 * The first request sends no score, and each later request sends the score of the last item on the
 * previous page.
 */
package com.vallenix.android.moment.homepage.notification;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.paging.BasePagingViewModel;

import java.util.List;

import unnamed.UrlBuilder;
import unnamed.PageSubscriber;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.PageCallback;

public class NotificationsViewModel extends BasePagingViewModel<Long, Notification> {
    private final boolean unread;

    NotificationsViewModel(boolean unread) {
        this.unread = unread;
    }

    @Override
    protected void loadPage(Long score, final int size, final PageCallback<Notification> pageCallback) {
        RxApi.create(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("num", size);
            if (score != null) {
                requestParams.addParam("score", score.longValue());
            }
            requestParams.addParam("unread", unread ? 1 : 0);
            return RxApi.getList(UrlBuilder.build("/notification/list"), requestParams, Notification.class);
        }).subscribe(new PageSubscriber(pageCallback));
    }

    // The next page starts after the score of the last loaded notification.
    @Override
    protected Long computeNextScore(Long score, List<Notification> data) {
        return ObjectUtils.isEmpty(data) ? null : data.get(data.size() - 1).getScore();
    }

    @Override
    protected Long initialScore() {
        return null;
    }
}
