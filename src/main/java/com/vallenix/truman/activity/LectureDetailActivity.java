/*
 * Shows one lecture, picked by the two route path variables. onCreate builds the detail,
 * member-hint and bottom views, wires the buy button, and then calls loadLecture. A successful
 * load stores the Lecture in a field that buy() reads, so buy() does nothing until a load has
 * succeeded. Returning from the payment route, which is tagged with REQUEST_PAY, triggers a
 * reload.
 */
package com.vallenix.truman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.ui.adapter.LectureDetailBottomView;
import com.vallenix.truman.ui.adapter.LectureDetailMemberHintView;
import com.vallenix.truman.ui.adapter.LectureDetailView;

import unnamed.AccountManager;
import unnamed.ApiException;
import unnamed.FeedbackLauncher;
import unnamed.LectureDetailApi;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ToastUtils2;

/**
 * A lecture's detail: its title, time and place, the member price hint, and the bar to buy it
 * (or start a groupon). Buying asks a guest to sign in first and goes through the payment
 * screen; the lecture is loaded again when it returns.
 */
@Route("/{kePrefix}/lecture/{lectureId}")
public class LectureDetailActivity extends BaseActivity {
    /**
     * Request code passed with the payment route so that onActivityResult can tell that screen's
     * return from any other.
     */
    private static final int REQUEST_PAY = 16;

    /**
     * These fields pair with the placeholders of the route pattern; kePrefix goes into the lecture
     * request's URL.
     */
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.lecture_detail_content)
    private ViewGroup contentView;

    private LectureDetailView detailView;
    private LectureDetailMemberHintView memberHintView;
    private LectureDetailBottomView bottomView;
    private Lecture lecture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is a primitive long, so it stays 0 when no id was set. Any id of 0 or below ends
        // setup before a view is built or a request is sent.
        if (lectureId <= 0) {
            illegalCall();
            return;
        }
        detailView = new LectureDetailView(this);
        detailView.getConsultButton().setVisibility(View.GONE);
        memberHintView = new LectureDetailMemberHintView(this);
        // The detail view is added before the member hint, so the hint appears below it.
        contentView.addView(detailView);
        contentView.addView(memberHintView);
        bottomView = new LectureDetailBottomView(this);
        ((ViewGroup) findViewById(R.id.lecture_detail_bottom)).addView(bottomView);
        // The listener is attached before the lecture has loaded; buy() ignores clicks while the
        // lecture field is still null.
        bottomView.getBuyBtn().setOnClickListener(v -> buy());
        loadLecture();
    }

    private void loadLecture() {
        new LectureDetailApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(Lecture result) {
                super.onSuccess(result);
                // The field is stored first, so buy() and every later reload work from the latest
                // response.
                lecture = result;
                titleBar.setTitle(result.getTitle());
                detailView.bindLecture(result);
                // Only the first discount is checked. The hint shows when that discount exists and
                // the user cannot use it: null or empty discounts, or a usable first discount,
                // hide it.
                boolean memberHint = result.getDiscounts() != null && !result.getDiscounts().isEmpty()
                        && !result.getDiscounts().get(0).isUserAvailable();
                memberHintView.setVisibility(memberHint ? View.VISIBLE : View.GONE);
                // The hint view is bound only when it is visible.
                if (memberHint) {
                    memberHintView.bindLecture(result);
                }
                bottomView.bindLecture(result, "lectureDetail");
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // A failed reload leaves the previous lecture in the field, so buying still uses
                // the last data that loaded.
                ToastUtils2.showTip(contentView, getString(R.string.lecture_detail_load_failed));
            }
        }.call(getActivity());
    }

    /** A guest signs in first; the others pay the price they see. */
    private void buy() {
        // Clicks that come before the first successful load are dropped.
        if (lecture == null) {
            return;
        }
        // A guest is sent to the screen that FeedbackLauncher opens, and no order route is opened.
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(getActivity());
            return;
        }
        // The order route gets the title and the pay price formatted by PercentFormatter; the
        // request code ties its result back to this activity.
        Router.getInstance().open(getActivity(), new RouteRequest.RouterRequestBuilder()
                .path("/pay/order")
                .param("title", lecture.getTitle())
                .param("price", PercentFormatter.format(lecture.getPayPrice()))
                .requestCode(REQUEST_PAY)
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the lecture so the bar shows the state
        // after payment.
        if (requestCode == REQUEST_PAY) {
            loadLecture();
        }
    }
}
